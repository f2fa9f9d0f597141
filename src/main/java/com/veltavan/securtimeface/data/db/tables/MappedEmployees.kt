/*
 * Holds a single employee account number, even though the type name is plural.
 */
package com.veltavan.securtimeface.data.db.tables

data class MappedEmployees(
    val accountNo: Long
)
