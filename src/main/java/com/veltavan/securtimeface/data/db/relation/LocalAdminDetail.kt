package com.veltavan.securtimeface.data.db.relation

import androidx.room.Embedded
import androidx.room.Relation
import com.veltavan.securtimeface.data.db.tables.EmployeeDetail
import com.veltavan.securtimeface.data.db.tables.LocalAdmin

/**
 * Room loads the EmployeeDetail whose employeeId matches this admin's; accountNo, not employeeId,
 * is its key.
 */
data class LocalAdminDetail(
    @Embedded val localAdmin: LocalAdmin,
    @Relation(
        parentColumn = "employeeId",
        entityColumn = "employeeId"
    )
    val employeeDetail: EmployeeDetail
)
