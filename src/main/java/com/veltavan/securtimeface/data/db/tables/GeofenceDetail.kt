/*
 * Holds one named geofence: a latitude and longitude center with an integer radius; the affiliate,
 * group and organization ids may be null.
 */
package com.veltavan.securtimeface.data.db.tables

data class GeofenceDetail (
    val affiliateId: Int?,
    val affiliateName: String?,
    val employeeGroupId: Int?,
    val id: Int,
    val latitude: Double,
    val longitude: Double,
    val name: String,
    val organizationId: Int?,
    val radius: Int
)
