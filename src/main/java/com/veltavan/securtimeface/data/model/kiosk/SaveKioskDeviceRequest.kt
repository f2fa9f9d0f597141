/*
 * Bundles serial number, affiliate and branch IDs, name, location and a String organization ID.
 */
package com.veltavan.securtimeface.data.model.kiosk

data class SaveKioskDeviceRequest(
    val serialNo: String,
    val affiliateId: Long,
    val branchId: Long,
    val name: String,
    val location: String,
    val organizationId: String
)
