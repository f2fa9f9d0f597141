/*
 * Groups geofence details, mapped employees held as Long values, local admins and branch details
 * into one Response subtype.
 */
package com.veltavan.securtimeface.data.model.kiosk

import com.veltavan.securtimeface.data.db.tables.BranchDetail
import com.veltavan.securtimeface.data.db.tables.GeofenceDetail
import com.veltavan.securtimeface.data.db.tables.LocalAdmin
import com.veltavan.securtimeface.data.model.Response

/**
 * Only mappedLocalAdmins may be null; the other lists cannot.
 */
data class DeviceDetails(
    val kioskGeofenceDetails: List<GeofenceDetail>,
    val mappedEmployees: List<Long>,
    val mappedLocalAdmins: List<LocalAdmin>?,
    val branchDetails: List<BranchDetail>
) : Response()
