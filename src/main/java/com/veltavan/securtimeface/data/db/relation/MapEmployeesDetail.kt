package com.veltavan.securtimeface.data.db.relation

import androidx.room.Embedded
import androidx.room.Relation
import com.veltavan.securtimeface.data.db.tables.EmployeeDetail
import com.veltavan.securtimeface.data.db.tables.MappedEmployees

/**
 * Pairs each mapped employee with the EmployeeDetail sharing its employeeId, a non-key column
 * there.
 */
data class MapEmployeesDetail(
    @Embedded val mappedEmployees: MappedEmployees,
    @Relation(
        parentColumn = "employeeId",
        entityColumn = "employeeId"
    )
    val employeeDetail: EmployeeDetail
)
