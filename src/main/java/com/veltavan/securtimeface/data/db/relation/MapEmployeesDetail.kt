package com.veltavan.securtimeface.data.db.relation

import androidx.room.Embedded
import androidx.room.Relation
import com.veltavan.securtimeface.data.db.tables.EmployeeDetail
import com.veltavan.securtimeface.data.db.tables.MappedEmployees

/**
 * Pairs each mapped employee with the EmployeeDetail sharing its accountNo.
 */
data class MapEmployeesDetail(
    @Embedded val mappedEmployees: MappedEmployees,
    @Relation(
        parentColumn = "accountNo",
        entityColumn = "accountNo"
    )
    val employeeDetail: EmployeeDetail
)
