/*
 * Shows each branch's name with a check icon that marks whether its id is in the selected set, and
 * lets the user tick or untick rows. The set is held here and changed on each tap. After every
 * change the callback gets a fresh copy, so the receiver never shares the adapter's set. The host
 * loads rows and selection together through addBranches, and can later swap only the selection
 * through updateSelectedBranches. Both redraw every row.
 */
package com.veltavan.securtimeface.ui.home.filter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.veltavan.securtimeface.data.db.tables.BranchDetail
import com.veltavan.securtimeface.databinding.BranchItemBinding
import com.veltavan.securtimeface.util.extensions.hide
import com.veltavan.securtimeface.util.extensions.show

class FilterBranchAdapter(val onBranchesSelected: (HashSet<Long>) -> (Unit)) :
    RecyclerView.Adapter<FilterBranchAdapter.FilterBanchViewHolder>() {
    var branchList = ArrayList<BranchDetail>()
    /**
     * Ids of ticked branches, matched against BranchDetail.id. An id with no matching row in
     * branchList stays in the set but is never shown.
     */
    var selectedBranches = HashSet<Long>()

    inner class FilterBanchViewHolder(binding: BranchItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val branchName: TextView = binding.tvBranchName
        val check: ImageView = binding.ivCheck
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterBanchViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = BranchItemBinding.inflate(inflater, parent, false)
        return FilterBanchViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return branchList.size
    }

    override fun onBindViewHolder(holder: FilterBanchViewHolder, position: Int) {
        val id = branchList[position].id
        holder.branchName.text = branchList[position].name

        if (selectedBranches.contains(id)) {
            holder.check.show()
        }
        else {
            holder.check.hide()
        }

        // Toggle the branch selection and report a copy of the current selection
        holder.itemView.setOnClickListener {
            // The icon's visibility, not the set, decides which way the toggle goes. With {3}
            // selected, tapping unticked branch 5 shows its icon, makes the set {3, 5} and passes
            // on a copy {3, 5}.
            if (holder.check.isVisible) {
                holder.check.hide()
                selectedBranches.remove(id)
                onBranchesSelected(selectedBranches.toHashSet())
            }
            else {
                holder.check.show()
                selectedBranches.add(id)
                onBranchesSelected(selectedBranches.toHashSet())
            }
        }


    }

    /**
     * Replaces both collections by reference, so later taps change the very set object passed in
     * here.
     */
    fun addBranches(branchList : ArrayList<BranchDetail>, selectedBranches : HashSet<Long>) {
        this.branchList.clear()
        this.branchList = branchList
        this.selectedBranches.clear()
        this.selectedBranches = selectedBranches
        notifyDataSetChanged()
    }
    fun updateSelectedBranches( selectedBranches: HashSet<Long>) {
        this.selectedBranches.clear()
        this.selectedBranches = selectedBranches
        notifyDataSetChanged()
    }
}
