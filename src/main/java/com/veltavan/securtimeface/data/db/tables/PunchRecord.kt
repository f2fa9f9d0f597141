/*
 * Holds one punch by an employee account; coordinates, punch time and sync status are kept as
 * strings, while time zone, photo, face-auth status and direction may be null.
 */
package com.veltavan.securtimeface.data.db.tables

data class PunchRecord(
    val id: String,
    val employeeAccountNo: Long,
    val location: String,
    val locationLatitude: String,
    val locationLongitude: String,
    val punchTimeString: String,
    val syncStatus: String,
    val timeZoneId: String?,
    val photoUrl: String?,
    val faceAuthStatus: String?,
    val deviceDirection: String?,
)
