/*
 * Posts attendance punches in two forms: a JSON punch and a multipart photo punch. Both send the
 * user account, device id and geofenceEnabled as headers, and the photo form adds a faceAuthStatus
 * string header.
 */
package com.veltavan.securtimeface.data.remote.services

import com.veltavan.securtimeface.data.model.punch.SavePunchRequest
import com.veltavan.securtimeface.data.model.punch.SavePunchResponse

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap

interface PunchService {

    /**
     * Retrofit sends the Boolean header as its text form, "true" or "false".
     */
    @POST("kiosk/employee/saveFaceAppPunches")
    suspend fun savePunchApiService(
        @Header("user-account") userAccount: Long,
        @Header("deviceId") deviceId: String,
        @Header("geofenceEnabled") geofenceEnabled: Boolean,
        @Body savePunchRequest: SavePunchRequest
    ): Response<SavePunchResponse>

    /**
     * The photo part is nullable; when it is null, only the map fields and headers go out.
     */
    @Multipart
    @POST("kiosk/employee/saveFaceAppPhotoPunch")
    suspend fun savePhotoPunchApiService(
        @Header("user-account") userAccount: Long,
        @Header("deviceId") deviceId: String,
        @Header("geofenceEnabled") geofenceEnabled: Boolean,
        @Part file: MultipartBody.Part?,
        @PartMap map: Map<String, @JvmSuppressWildcards RequestBody>,
        @Header("faceAuthStatus") faceAuthStatus: String
    ): Response<SavePunchResponse>
}
