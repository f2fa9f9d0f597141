/*
 * Registers a kiosk device and reads its details back. Registration returns the app's own Response
 * model wrapped in retrofit's Response, hence the fully qualified name.
 */
package com.veltavan.securtimeface.data.remote.services

import com.veltavan.securtimeface.data.model.kiosk.DeviceDetails
import com.veltavan.securtimeface.data.model.kiosk.SaveKioskDeviceRequest

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.POST

interface KioskService {

    @POST("kiosk/registerKioskdevice")
    suspend fun saveKioskDeviceService(
        @Header("user-account") userAccount: Long,
        @Body saveKioskDeviceRequest: SaveKioskDeviceRequest
    ): Response<com.veltavan.securtimeface.data.model.Response>

    /**
     * HeaderMap lets the caller supply every header name and value; none is fixed here.
     */
    @GET("kiosk/getDeviceDetails")
    suspend fun getDeviceDetailsService(
        @HeaderMap headers: Map<String, String>
    ): Response<DeviceDetails>
}
