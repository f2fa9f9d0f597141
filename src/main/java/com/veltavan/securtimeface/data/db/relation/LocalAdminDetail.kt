package com.veltavan.securtimeface.data.db.relation

import androidx.room.Embedded
import androidx.room.Relation
import com.veltavan.securtimeface.data.db.tables.EmployeeDetail
import com.veltavan.securtimeface.data.db.tables.LocalAdmin

/**
 * Room loads the EmployeeDetail whose accountNo matches this admin's id.
 */
data class LocalAdminDetail(
    @Embedded val localAdmin: LocalAdmin,
    @Relation(
        parentColumn = "id",
        entityColumn = "accountNo"
    )
    val employeeDetail: EmployeeDetail
)
