/*
 * Carries organization geofence rows as a Response subclass, reusing the database table type.
 */
package com.veltavan.securtimeface.data.model.org

import com.veltavan.securtimeface.data.db.tables.GeofenceDetail
import com.veltavan.securtimeface.data.model.Response

data class GeofenceResponse(
    val orgGeofenceDetails: List<GeofenceDetail>
): Response()
