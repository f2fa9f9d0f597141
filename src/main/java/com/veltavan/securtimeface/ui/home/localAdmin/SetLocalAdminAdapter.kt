/*
 * Shows an employee list in which each row can be toggled as local admin, and admin rows expose
 * three permission checkboxes. The adapter keeps a full list and a filtered list that the rows are
 * bound from. A row click or checkbox change edits the matching entry in the full list by account
 * number. It then reruns the filter with the last search key so the shown list is rebuilt, and
 * passes the full list to the callback. addEmployeesList has to supply data before any rows
 * appear.
 */
package com.veltavan.securtimeface.ui.home.localAdmin

import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.veltavan.securtimeface.R
import com.veltavan.securtimeface.data.db.tables.EmployeeDetail
import com.veltavan.securtimeface.databinding.LocalAdminItemBinding
import com.veltavan.securtimeface.util.extensions.hide
import com.veltavan.securtimeface.util.extensions.show
import java.util.Locale

/**
 * The callback always receives the whole employeeList after a change, not only the entry that
 * changed.
 */
class SetLocalAdminAdapter(val onEmployeeSelected: (ArrayList<EmployeeDetail>) -> Unit) :
        RecyclerView.Adapter<SetLocalAdminAdapter.LocalAdminViewHolder>(), Filterable {

    /**
     * After addEmployeesList, alterListForCheckBox or an empty search, this is the same object as
     * employeeList, so edits to entries show in both.
     */
    var filteredEmployeeList = ArrayList<EmployeeDetail>()
    var employeeList = ArrayList<EmployeeDetail>()
    /**
     * Holds the last constraint given to performFiltering, so each edit can reapply the current
     * search.
     */
    var searchKey = ""


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocalAdminViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return LocalAdminViewHolder(LocalAdminItemBinding.inflate(inflater, parent, false))
    }

    override fun getItemCount(): Int {
        return filteredEmployeeList.size
    }

    override fun onBindViewHolder(holder: LocalAdminViewHolder, position: Int) {
        holder.name.text = filteredEmployeeList[position].name
        // Listeners are cleared before isChecked is set; otherwise a recycled view's old listener
        // would fire and write this row's values into the employee it was bound to before.
        holder.changeSettings.setOnCheckedChangeListener(null)
        holder.registration.setOnCheckedChangeListener(null)
        holder.mapUnMap.setOnCheckedChangeListener(null)

        holder.changeSettings.isChecked = filteredEmployeeList[position].changeSettings
        holder.registration.isChecked = filteredEmployeeList[position].registration
        holder.mapUnMap.isChecked = filteredEmployeeList[position].mapUnMap

        // Only "YES", in any letter case, marks an admin; null, empty or any other value gives the
        // plain white row with the checkboxes hidden.
        if (!filteredEmployeeList[position].isLocalAdmin.isNullOrEmpty() &&
                filteredEmployeeList[position].isLocalAdmin.equals(
                        "YES",
                        ignoreCase = true
                )
        ) {
            holder.tick.show()
            holder.changeSettings.show()
            holder.registration.show()
            holder.mapUnMap.show()
            // Context.getColor needs API level 23, so older devices fall back to plain gray.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                holder.container.setBackgroundColor(holder.itemView.context.getColor(R.color.md_blue_grey_100))
            }else{
                holder.container.setBackgroundColor(Color.GRAY)
            }
        } else {
            holder.tick.hide()
            holder.container.setBackgroundColor(Color.WHITE)
            holder.registration.hide()
            holder.changeSettings.hide()
            holder.mapUnMap.hide()
        }


        // The position is captured at bind time and read from filteredEmployeeList when clicked.
        // The flag flips "YES" to "NO", and any other value, null included, to "YES".
        holder.itemView.setOnClickListener {
            val accountNo = filteredEmployeeList[position].accountNo
            // map is used only to mutate entries in place and its result is dropped; every entry
            // sharing the account number is flipped.
            employeeList.map {
                if (it.accountNo == accountNo) {
                    if (!it.isLocalAdmin.isNullOrEmpty() &&
                            it.isLocalAdmin.equals("YES", ignoreCase = true)
                    ) {
                        it.isLocalAdmin = "NO"
                    } else {
                        it.isLocalAdmin = "YES"
                    }
                }
            }
            // Filtering runs off the main thread, so the row only redraws once publishResults
            // calls notifyDataSetChanged.
            filter.filter(searchKey)
            onEmployeeSelected(employeeList)

        }

        holder.registration.setOnCheckedChangeListener { _, isChecked ->
            val accountNo = filteredEmployeeList[position].accountNo
            // Only the first entry with this account number gets the value; if none matches,
            // nothing is stored but the filter and callback still run.
            employeeList.filter {
                it.accountNo == accountNo
            }.firstOrNull()?.registration = isChecked

            filter.filter(searchKey)
            onEmployeeSelected(employeeList)
        }

        holder.changeSettings.setOnCheckedChangeListener { _, isChecked ->
            val accountNo = filteredEmployeeList[position].accountNo
            employeeList.filter {
                it.accountNo == accountNo
            }.firstOrNull()?.changeSettings = isChecked
            filter.filter(searchKey)
            onEmployeeSelected(employeeList)
        }

        holder.mapUnMap.setOnCheckedChangeListener { _, isChecked ->
            val accountNo = filteredEmployeeList[position].accountNo
            employeeList.filter {
                it.accountNo == accountNo
            }.firstOrNull()?.mapUnMap = isChecked
            filter.filter(searchKey)
            onEmployeeSelected(employeeList)
        }
    }


    fun addEmployeesList(list: List<EmployeeDetail>) {
        // The cast needs an ArrayList at runtime, and the caller's list is kept rather than
        // copied, so edits reach the caller's objects.
        employeeList = list as ArrayList<EmployeeDetail>
        filteredEmployeeList = employeeList
        notifyDataSetChanged()
    }


    override fun getFilter(): Filter {

        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {

                searchKey = constraint.toString()
                // Runs on the filter's worker thread, so the shown list is only replaced in
                // publishResults, on the main thread.
                val filteredList: ArrayList<EmployeeDetail>
                // An empty key returns the full list itself, so the filtered and full lists become
                // one object again.
                if (searchKey.length == 0) {
                    filteredList = employeeList
                } else {
                    // Both checks are prefix matches: key "ab" matches name "Abel" but not
                    // "Mabel", and key "12" matches account number 1203. Only the name is compared
                    // without regard to case.
                    filteredList = employeeList.filter {
                        it.name.lowercase(Locale.getDefault())
                                .startsWith(constraint.toString().lowercase(Locale.getDefault())) || it.accountNo
                                .toString().startsWith(constraint.toString())
                    } as ArrayList<EmployeeDetail>
                }
                val filterResult = FilterResults()
                filterResult.values = filteredList
                return filterResult

            }

            override fun publishResults(constraint: CharSequence?, filterResults: FilterResults?) {
                // This replaces the shown list on the main thread, after performFiltering has
                // finished.
                filteredEmployeeList = filterResults?.values as ArrayList<EmployeeDetail>
                notifyDataSetChanged()
            }

        }
    }

    /**
     * Caches the row's views from the binding so onBindViewHolder does not look them up again.
     */
    inner class LocalAdminViewHolder(binding: LocalAdminItemBinding) :
            RecyclerView.ViewHolder(binding.root) {
        val name: TextView = binding.tvEmployee
        val tick: ImageView = binding.ivTicked
        val container: ConstraintLayout = binding.container
        val changeSettings: CheckBox = binding.cbChangeSettings
        val registration: CheckBox = binding.cbRegistration
        val mapUnMap: CheckBox = binding.cbMapUnmap
    }

    /**
     * Sets the admin flag on every entry and shows the full list regardless of searchKey. Unlike
     * row edits, this does not call onEmployeeSelected.
     */
    fun alterListForCheckBox(isSelectAll: Boolean) {

        if (isSelectAll) {
            employeeList.forEach {
                it.isLocalAdmin = "YES"
            }
        } else {
            employeeList.forEach { it.isLocalAdmin = "NO" }
        }
        filteredEmployeeList = employeeList
        notifyDataSetChanged()
    }

}
