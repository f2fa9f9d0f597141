/*
 * Retrofit interface of suspending calls for the kiosk employee endpoints: login, fetching a
 * branch's employees, mapping employees and local admins to a device, uploading employee kiosk
 * data with an optional photo, and downloading a registered face file. Each method returns a
 * retrofit Response, so callers must check the status and body themselves instead of relying on
 * exceptions for HTTP errors. Most calls name the caller in a user-account header, and
 * device-scoped calls add a deviceId header.
 */
package com.veltavan.securtimeface.data.remote.services

import com.veltavan.securtimeface.data.model.employee.EmployeeDetailsResponse
import com.veltavan.securtimeface.data.model.employee.LoginRequest
import com.veltavan.securtimeface.data.model.employee.LoginResponse
import com.veltavan.securtimeface.data.model.employee.MappedLocalAdminResponse
import com.veltavan.securtimeface.data.model.employee.MappedUnMappedEmployeesRequest
import com.veltavan.securtimeface.data.model.employee.MappedUnMappedEmployeesResponse
import com.veltavan.securtimeface.data.model.employee.MappedUnMappedLocalAdminRequest
import com.veltavan.securtimeface.data.model.employee.SaveEmployeeKioskResponse

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Url

interface EmployeeService {

    @POST("kiosk/employee/authenticate")
    suspend fun login(
        @Body loginRequest: LoginRequest
    ): Response<LoginResponse>

    /**
     * Multipart form where file may be null; Retrofit skips a null part and sends only the map
     * entries. JvmSuppressWildcards keeps the map's value type exactly RequestBody, which Retrofit
     * needs to accept the PartMap.
     */
    @Multipart
    @POST("kiosk/saveEmployeeKiosk")
    suspend fun saveEmployeeKioskService(
        @Header("user-account") userAccount: Long,
        @Part file: MultipartBody.Part?,
        @PartMap map: Map<String, @JvmSuppressWildcards RequestBody>
    ): Response<SaveEmployeeKioskResponse>

    @GET
    suspend fun downloadRegisteredFaceService(
        @Url fileUrl: String
    ): Response<ResponseBody>

    @GET("kiosk/employee/fetchEmployeesByBranch")
    suspend fun fetchEmployeeDetailsService(
        @Header("user-account") userAccount: Long,
        @Header("affiliateId") affiliateId: Long,
        @Header("branchId") branchId: Long
    ): Response<EmployeeDetailsResponse>

    @POST("kiosk/employee/mapEmployees")
    suspend fun mapUnMapEmployeesService(
        @Header("user-account") userAccount: Long,
        @Header("deviceId") deviceId: String,
        @Body mappedUnMappedEmployeesRequest: MappedUnMappedEmployeesRequest
    ): Response<MappedUnMappedEmployeesResponse>

    /**
     * appVersion is a header despite coming after the body; Retrofit maps parameters by
     * annotation, not position.
     */
    @POST("kiosk/updateFaceAppLocalAdmins")
    suspend fun saveLocalAdminsService(
        @Header("user-account") userAccount: Long,
        @Header("deviceId") deviceId: String,
        @Body mappedUnMappedLocalAdminRequest: MappedUnMappedLocalAdminRequest,
        @Header("appVersion") appVersion: String
    ): Response<MappedLocalAdminResponse>

    @Multipart
    @POST("kiosk/employee/saveSelfRegisteredEmployee")
    suspend fun saveSelfRegisteredEmployeeService(
        @Header("user-account") userAccount: Long,
        @Header("deviceId") deviceId: String,
        @Part file: MultipartBody.Part?,
        @PartMap map: Map<String, @JvmSuppressWildcards RequestBody>
    ): Response<SaveEmployeeKioskResponse>
}
