/*
 * Connects the remote organization API, local DAOs and SharedPreferences for organization,
 * affiliate, branch, geofence and fake-GPS data. Each network fetch turns an HTTP response into a
 * Resource: a present body becomes Success, the server-down code becomes a ServerDownException
 * failure, and anything else becomes a SomethingWrongException failure. Fetched affiliates and
 * branches are written to the DAOs, and the fake-GPS result is cached as JSON in preferences, so
 * later reads come from local storage. Account, organization and affiliate ids are read from
 * preferences, so they must be stored before the calls that rely on them.
 */
package com.veltavan.securtimeface.data.repo.domain

import android.content.SharedPreferences
import com.google.gson.Gson
import com.veltavan.securtimeface.data.db.dao.AffiliateDetailDao
import com.veltavan.securtimeface.data.db.dao.BranchDetailDao
import com.veltavan.securtimeface.data.db.dao.GeofenceDetailDao
import com.veltavan.securtimeface.data.db.tables.AffiliateDetail
import com.veltavan.securtimeface.data.db.tables.BranchDetail
import com.veltavan.securtimeface.data.db.tables.GeofenceDetail
import com.veltavan.securtimeface.data.model.misc.FakeGpsDetails
import com.veltavan.securtimeface.data.model.org.AffiliateAndBranchResponse
import com.veltavan.securtimeface.data.model.org.OrganizationDetailResponse
import com.veltavan.securtimeface.data.model.org.OrganizationResponse
import com.veltavan.securtimeface.data.remote.network.Resource
import com.veltavan.securtimeface.data.remote.services.OrganizationService
import com.veltavan.securtimeface.data.sharedPref.PreferenceHelper
import com.veltavan.securtimeface.util.ServerCodes
import com.veltavan.securtimeface.util.extensions.ServerDownException
import com.veltavan.securtimeface.util.extensions.SomethingWrongException
import com.veltavan.securtimeface.util.safeApiCall
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.flow.Flow

class OrganizationRepositoryImpl(
    val organizationService: OrganizationService,
    val branchDetailDao: BranchDetailDao,
    val affiliateDetailDao: AffiliateDetailDao,
    val geofenceDetailDao: GeofenceDetailDao,
    val sharedPref: SharedPreferences,
    val gson: Gson
) : OrganizationRepository {

    // Fetch organization details
    override suspend fun fetchOrganizationService(domainId: String): Resource<OrganizationResponse> {
        // Network exceptions from the request are mapped to Failure values rather than thrown, so
        // callers only ever inspect the returned Resource; the unknown-host case keeps the
        // original exception as the cause, while the other two cases drop it.
        return try {
            requestOrganization(domainId)
        } catch (e: UnknownHostException) {
            e.printStackTrace()
            Resource.Failure(IOException("No internet connection", e))
        } catch (e: SocketTimeoutException) {
            e.printStackTrace()
            Resource.Failure(SocketTimeoutException("Time out error"))
        } catch (e: Exception) {
            e.printStackTrace()
            Resource.Failure(SomethingWrongException(null))
        }
    }

    // Fetch affiliates and branches
    override suspend fun fetchAffiliatesAndBranchesService(): Resource<AffiliateAndBranchResponse> = safeApiCall {
        // Missing keys fall back to 0, so the request is still sent with an account or
        // organization id of 0 if login has not stored them.
        val accountNo = sharedPref.getLong("USER_ACCOUNT_NO", 0L)
        val orgId = sharedPref.getLong("ORG_ID", 0L)

        val response = organizationService.fetchAffiliatesAndBranchesService(accountNo, orgId)
        if (response.isSuccessful) {
            response.body()?.let {
                // Rows are stored only when the body reports the success status, but the body is
                // returned as Success either way, so callers must check its status themselves.
                if (it.status == ServerCodes.CODE_SUCCESS) {
                    branchDetailDao.insert(it.branchDetails)
                    affiliateDetailDao.insert(it.affiliateDetails)
                }
                Resource.Success(it)
            } ?: Resource.Failure(SomethingWrongException(response.errorBody()))
        } else {
            // Only the server-down status gets its own exception; every other non-2xx code becomes
            // a generic failure carrying the error body.
            if (response.code() == ServerCodes.CODE_SERVER_DOWN) {
                Resource.Failure(ServerDownException())
            } else {
                Resource.Failure(SomethingWrongException(response.errorBody()))
            }

        }
    }

    // Fetch affiliates from DAO
    override fun fetchAffiliates(): Flow<List<AffiliateDetail>> {
        return affiliateDetailDao.fetchAffiliates()
    }

    // Private method for fetching organization from the service
    private suspend fun requestOrganization(domainId: String): Resource<OrganizationResponse> {
        // No exception handling here; fetchOrganizationService wraps this call and converts thrown
        // network errors.
        val response = organizationService.fetchOrganizationService(domainId)
        return if (response.isSuccessful) {
            response.body()?.let {
                Resource.Success(it)
            } ?: Resource.Failure(SomethingWrongException(response.errorBody()))
        } else {
            if (response.code() == ServerCodes.CODE_SERVER_DOWN) {
                Resource.Failure(ServerDownException())
            } else {
                Resource.Failure(SomethingWrongException(response.errorBody()))
            }
        }
    }

    // Transform affiliate data to names
    override fun transformAffiliatesToNames(affiliates: List<AffiliateDetail>): List<String> {
        // For affiliates named A and B the result is [Select Affiliate, A, B], so a selected
        // position p greater than 0 maps to affiliates[p - 1].
        val affiliateNames = affiliates.map { it.name }
        val mutableAffiliateNames = affiliateNames.toMutableList() // Create a mutable copy
        mutableAffiliateNames.add(0, "Select Affiliate") // Add "Select Affiliate" at the start
        return mutableAffiliateNames // Return the modified mutable list
    }

    // Transform branch data to names
    override fun transformBranchesToNames(branches: List<BranchDetail>): List<String> {
        // Same shape as the affiliate transform: position 0 is the placeholder and branch p sits
        // at index p + 1.
        val branchNames = branches.map { it.name }
        val mutableBranchNames = branchNames.toMutableList() // Create a mutable copy
        mutableBranchNames.add(0, "Select Branch") // Add "Select Branch" at the start
        return mutableBranchNames // Return the modified mutable list
    }

    override fun fetchBranches(): Flow<List<BranchDetail>> {
        // With no affiliate stored the default -1 is passed to the DAO query, which then filters
        // on that id.
        val userAffiliateId = sharedPref.getLong("USER_AFFILIATE_ID", -1L)
        return branchDetailDao.fetchBranchesByAffiliate(userAffiliateId)
    }

    /**
     * One-shot read for an affiliate chosen by the caller, unlike fetchBranches, which follows the
     * stored affiliate as a Flow.
     */
    override suspend fun fetchBranchByAffiliateSuspend(affiliateId: Long): List<BranchDetail> {
        return branchDetailDao.fetchBranchesByAffiliateSuspend(affiliateId)

    }

    override suspend fun getOrgDetails(): OrganizationDetailResponse {
        // Built only from preferences with no network call; missing strings come back as empty and
        // a missing id as 0.
        return OrganizationDetailResponse(
            name = sharedPref.getString("ORG_NAME", "") as String,
            organizationId = sharedPref.getLong("ORG_ID", 0L),
            logo = sharedPref.getString("ORG_LOGO", "") as String,
            background = sharedPref.getString("ORG_BACKGROUND", "") as String
        )
    }

    /**
     * Uses the same exception-to-Failure mapping as fetchOrganizationService.
     */
    override suspend fun fetchFakeGpsListService(): Resource<FakeGpsDetails> {
        return try {
            fakeGpsRequest()
        } catch (e: UnknownHostException) {
            e.printStackTrace()
            Resource.Failure(IOException("No internet connection", e))
        } catch (e: SocketTimeoutException) {
            e.printStackTrace()
            Resource.Failure(SocketTimeoutException("Time out error"))
        } catch (e: Exception) {
            e.printStackTrace()
            Resource.Failure(SomethingWrongException(null))
        }
    }

    private suspend fun fakeGpsRequest(): Resource<FakeGpsDetails> {
        val response = organizationService.getFakeGpsListService()
        return if (response.isSuccessful) {
            response.body()?.let {
                // The whole body is serialized with the shared Gson instance and saved before
                // Success is returned, so the stored copy matches what the caller receives.
                PreferenceHelper.set(sharedPref, "FAKE_GPS_DETAILS_JSON", gson.toJson(it))
                Resource.Success(it)
            } ?: Resource.Failure(SomethingWrongException(response.errorBody()))
        } else {
            if (response.code() == ServerCodes.CODE_SERVER_DOWN) {
                Resource.Failure(ServerDownException())
            } else {
                Resource.Failure(SomethingWrongException(response.errorBody()))
            }
        }
    }


    /**
     * Reads only the local table; this class has no method that writes geofences.
     */
    override suspend fun fetchGeofenceSuspend(): List<GeofenceDetail> {
        return geofenceDetailDao.fetchGeofencesSuspend()
    }

}
