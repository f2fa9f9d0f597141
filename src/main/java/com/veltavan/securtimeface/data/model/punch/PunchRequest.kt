/*
 * Holds one clock punch: device, employee account, location and photo, with the punch time kept
 * only in memory.
 */
package com.veltavan.securtimeface.data.model.punch

/**
 * Only elapsedTime has a default of "0", and empPhotoUrl and timeZoneId may be null.
 */
public data class PunchRequest(
    val mobileId: String,
    val deviceDirections: String,
    val employeeAccountNo: Long,
    val location: UserLocation,

    // Kept out of serialization
    @field:Transient
    val punchTimeString: String,

    val serialNo: String,
    val sourceOfPunch: String,
    val elapsedTime: String = "0",
    val empPhotoUrl: String?,
    val timeZoneId: String?
)
