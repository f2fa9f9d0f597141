/*
 * Room entity for the EmployeeDetail table, keyed by accountNo; LocalAdminDetail and
 * MapEmployeesDetail join their rows to it on that column.
 */
package com.veltavan.securtimeface.data.db.tables

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "EmployeeDetail"
)
data class EmployeeDetail(
    @PrimaryKey
    val accountNo: Long,
    var name: String,
    var profilePic: String?,
    var registeredFaceUrl: String?,
    var mobileKioskData: String?,
    var userName: String?,
    var email: String?,
    var employeeId: String,
    var enrollmentId: String,
    var branchId: Long?,
) {
    /**
     * These body properties are not constructor arguments, so Room sets them after creating the
     * object; each starts as false or "NO".
     */
    var changeSettings: Boolean = false
    var mapUnMap: Boolean = false
    var registration: Boolean = false
    var isLocalAdmin = "NO"
    var isEmployeeMapped = "NO"
    // Stored columns, read by EmployeeDetailDao's queries; the server sends them.
    var qrCodeValue: String? = null
    var isAdmin: Boolean = false
}
