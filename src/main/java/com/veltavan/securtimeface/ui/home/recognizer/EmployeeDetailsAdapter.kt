/*
 * Backs an employee suggestion list. A full copy of the employees is kept in tempItems, and the
 * filter searches that copy for up to ten prefix matches. publishResults then rewrites the
 * adapter's items with those matches, and getView and getCount read them. noEmployeeCallBack fires
 * when a search finds nothing, and updateEmployeeList replaces the data in every list at once.
 */
package com.veltavan.securtimeface.ui.home.recognizer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import com.veltavan.securtimeface.R
import com.veltavan.securtimeface.data.db.tables.EmployeeDetail
import java.util.Locale

class EmployeeDetailsAdapter(
    context: Context,
    val resource: Int,
    employeeDetailList: MutableList<EmployeeDetail>,
    val noEmployeeCallBack: () -> Unit
) : ArrayAdapter<EmployeeDetail>(context, resource, employeeDetailList) {

    var employeeDetailList: MutableList<EmployeeDetail>
    /**
     * Unfiltered copy that every search starts from, so a narrow earlier result never hides
     * employees from a later search.
     */
    private var tempItems: MutableList<EmployeeDetail>
    var suggestions: MutableList<EmployeeDetail> = mutableListOf()

    init {
        this.employeeDetailList = employeeDetailList
        // A separate ArrayList, so clearing and refilling the shown list during publishing leaves
        // this copy whole.
        tempItems = ArrayList(employeeDetailList)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.employee_item, parent, false)
        val tvEmployee = view.findViewById<TextView>(R.id.tv_employee)

        // Reads employeeDetailList directly, so rows follow the filter only while the adapter's
        // clear and add act on that same list.
        tvEmployee?.text =employeeDetailList[position].name
        return view
    }

    override fun getCount(): Int {
        return employeeDetailList.size
    }

    override fun getFilter(): Filter {
        return employeeFilter
    }

    override fun getItem(position: Int): EmployeeDetail {
        return employeeDetailList[position]
    }

    override fun getItemId(position: Int): Long {
        // Positions double as ids, so one id can name a different employee after each filter pass.
        return position.toLong()
    }

    val employeeFilter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val filterResults = FilterResults()

            // With a null constraint, values stay null and publishResults leaves the list as it
            // is.
            if (constraint != null) {
                // A new list each pass, so results still being published are not changed
                suggestions = mutableListOf()

                // Up to 10 matches by name (case-insensitive), employee id or enrollment id prefix
                tempItems.asSequence()
                    .filter { employeeDetail -> employeeDetail.name.lowercase(Locale.getDefault()).startsWith(constraint.toString().lowercase(Locale.getDefault()))
                            || employeeDetail.employeeId.startsWith(constraint.toString())
                            || employeeDetail.enrollmentId.startsWith(constraint.toString()) }
                    .take(10)
                    .also {
                        suggestions.addAll(it)
                    }


                // The callback runs on the filter's worker thread, not the main thread.
                if (suggestions.size == 0) {
                    noEmployeeCallBack.invoke()
                }

                filterResults.values = suggestions
                filterResults.count = suggestions.size
            }
            return filterResults
        }

        override fun convertResultToString(result: Any?): CharSequence {
            // A chosen result becomes the employee's name, not an id.
            return (result as EmployeeDetail).name
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            if (results != null && results.values != null) {
                if (results.count > 0) {
                    clear()
                    // The suggestions list is copied first because updateEmployeeList clears it.
                    val employees: MutableList<EmployeeDetail> = ArrayList()
                    employees.addAll(results.values as Collection<EmployeeDetail>)
                    for (employee in employees) {
                        add(employee)
                    }
                    notifyDataSetChanged()
                } else {
                    // No matches empties the list, so nothing remains from the previous search.
                    clear()
                    notifyDataSetChanged()
                }
            }
        }
    }

    fun updateEmployeeList(newEmployees: List<EmployeeDetail>) {
        // tempItems is refilled after employeeDetailList, so later searches see the new employees.
        employeeDetailList.clear()
        tempItems.clear()
        suggestions.clear()
        employeeDetailList.addAll(newEmployees)
        tempItems.addAll(employeeDetailList)
        notifyDataSetChanged()
    }
}
