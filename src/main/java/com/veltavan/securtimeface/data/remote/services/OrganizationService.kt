/*
 * Read-only GET calls used during organization setup: organization details located by a url
 * header, the force-update and fake-GPS list, an organization's affiliates and branches, and an
 * affiliate's geofence. Each returns a raw retrofit Response for the caller to check.
 */
package com.veltavan.securtimeface.data.remote.services

import com.veltavan.securtimeface.data.model.misc.FakeGpsDetails
import com.veltavan.securtimeface.data.model.org.AffiliateAndBranchResponse
import com.veltavan.securtimeface.data.model.org.GeofenceResponse
import com.veltavan.securtimeface.data.model.org.OrganizationResponse

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header

interface OrganizationService {

    @GET("kiosk/organization/getOrganizationDetails")
    suspend fun fetchOrganizationService(
        @Header("url") url: String
    ): Response<OrganizationResponse>

    /**
     * The path is fully fixed and no headers are sent, so this call needs no user account or
     * organization.
     */
    @GET("login/getForceUpdateAndFakeGPSList/android/1")
    suspend fun getFakeGpsListService(
    ): Response<FakeGpsDetails>

    @GET("kiosk/organization/getAffiliatesAndBranches")
    suspend fun fetchAffiliatesAndBranchesService(
        @Header("user-account") userAccount: Long,
        @Header("organizationId") organizationId: Long
    ): Response<AffiliateAndBranchResponse>

    @GET("kiosk/organization/getGeofenceByAffiliate")
    suspend fun fetchGeofenceByAffiliate(
        @Header("user-account") userAccount: Long,
        @Header("affiliateId") affiliateId: Long
    ): Response<GeofenceResponse>

}
