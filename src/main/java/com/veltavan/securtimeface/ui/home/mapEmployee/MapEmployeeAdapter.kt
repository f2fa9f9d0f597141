/*
 * Shows a searchable list of employees in which tapping a row toggles whether that employee is
 * mapped. The full set lives in employeeList, and the rows on screen come from
 * filteredEmployeeList, which is rebuilt from it by the filter or by bulk select. A tap flips the
 * flag on entries in the full list, re-runs the filter with the last search text and passes the
 * whole list to onEmployeeSelected. Both lists hold the same EmployeeDetail objects, so an edit to
 * one entry shows in both.
 */
package com.veltavan.securtimeface.ui.home.mapEmployee

import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.veltavan.securtimeface.R
import com.veltavan.securtimeface.data.db.tables.EmployeeDetail
import com.veltavan.securtimeface.databinding.EmployeeItemBinding
import com.veltavan.securtimeface.util.extensions.hide
import com.veltavan.securtimeface.util.extensions.show
import java.util.Locale

class MapEmployeeAdapter(
    val onEmployeeSelected: (ArrayList<EmployeeDetail>) -> Unit
) :
    RecyclerView.Adapter<MapEmployeeAdapter.MapEmployeeViewHolder>(), Filterable {

    var employeeList: ArrayList<EmployeeDetail> = arrayListOf()
    var filteredEmployeeList: ArrayList<EmployeeDetail> = arrayListOf()
    /**
     * Last text given to the filter, applied again after each tap so the rows on screen keep the
     * current search.
     */
    var searchKey = ""

    inner class MapEmployeeViewHolder(itemView: EmployeeItemBinding) :
        RecyclerView.ViewHolder(itemView.root) {
        val name: TextView = itemView.tvEmployee
        val tick: ImageView = itemView.ivTicked
        val container: ConstraintLayout = itemView.container
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MapEmployeeViewHolder {
        return MapEmployeeViewHolder(
            EmployeeItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return filteredEmployeeList.size
    }

    override fun onBindViewHolder(holder: MapEmployeeViewHolder, position: Int) {
        holder.name.text = filteredEmployeeList[position].name
        // A row counts as mapped only when the flag equals YES, ignoring case; null, empty or any
        // other text shows as unmapped on a white background.
        if (filteredEmployeeList[position].isEmployeeMapped.isNullOrEmpty() || !filteredEmployeeList[position].isEmployeeMapped.equals(
                "YES",
                true
            )
        ) {
            holder.tick.hide()
            holder.container.setBackgroundColor(Color.WHITE)
        } else {
            holder.tick.show()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.container.setBackgroundColor(
                    holder.itemView.context.getColor(
                        R.color.md_blue_grey_100
                    )
                )
            }
        }
        holder.itemView.setOnClickListener {

            // Uses the position captured when the row was bound, then toggles every entry in the
            // full list that has that account number.
            val accountNo = filteredEmployeeList[position].accountNo
            employeeList.map { emp ->
                if (emp.accountNo == accountNo) {
                    // The toggle follows the display check: "yes" becomes NO, while null, NO or
                    // any other value becomes YES.
                    if (emp.isEmployeeMapped.isNullOrEmpty() || !emp.isEmployeeMapped.equals(
                            "YES",
                            true
                        )
                    ) {
                        emp.isEmployeeMapped = "YES"
                    } else {
                        emp.isEmployeeMapped = "NO"
                    }
                }
            }

            // Filtering rebuilds the rows on screen asynchronously, and they refresh once
            // publishResults runs.
            filter.filter(searchKey)
            onEmployeeSelected(employeeList)
        }
    }

    fun addEmployeesList(list: List<EmployeeDetail>) {
        // The given list becomes the adapter's own list object, and the rows on screen start as
        // that same object with no search applied.
        employeeList = list as ArrayList<EmployeeDetail>
        filteredEmployeeList = employeeList
        notifyDataSetChanged()
    }

    fun alterListForCheckBox(isSelectAll: Boolean) {
        if (isSelectAll) {
            employeeList.map { it.isEmployeeMapped = "YES" }
        } else {
            employeeList.map { it.isEmployeeMapped = "NO" }
        }
        // The rows on screen reset to the full list, so an active search drops from view while
        // searchKey keeps its old text.
        filteredEmployeeList = employeeList
        notifyDataSetChanged()
    }

    override fun getFilter(): Filter {

        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                searchKey = charSequence.toString()
                // Runs on the filter's worker thread, so the shown list is only replaced in
                // publishResults, on the main thread.
                val filteredList: ArrayList<EmployeeDetail>
                if (searchKey.isEmpty()) {
                    // An empty search returns the full list object itself, not a copy.
                    filteredList = employeeList
                } else {
                    // Name matches as a case-insensitive prefix, and employee and enrollment ids
                    // as case-sensitive prefixes; for "ab", name "Abel" matches but employeeId
                    // "AB12" does not.
                    filteredList = employeeList.filterTo(arrayListOf()) {
                        it.name.lowercase(Locale.getDefault())
                            .startsWith(charSequence.toString().lowercase(Locale.getDefault())) || it.employeeId.startsWith(
                            charSequence.toString()
                        ) || it.enrollmentId.startsWith(charSequence.toString())
                    }
                }
                return FilterResults().apply { values = filteredList }
            }

            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
                filteredEmployeeList = filterResults?.values as ArrayList<EmployeeDetail>
                notifyDataSetChanged()
            }
        }
    }
}
