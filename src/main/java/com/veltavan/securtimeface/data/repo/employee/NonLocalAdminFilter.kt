/*
 * Predicate for filter: keeps an employee only when isLocalAdmin is exactly "NO".
 */
package com.veltavan.securtimeface.data.repo.employee

import com.veltavan.securtimeface.data.db.tables.EmployeeDetail

internal object NonLocalAdminFilter : (EmployeeDetail) -> Boolean {
    override fun invoke(employee: EmployeeDetail): Boolean {
        return employee.isLocalAdmin == "NO"
    }

}
