/*
 * Repository contract for organization data. Network lookups come back wrapped in Resource, so
 * failures are carried as values. Stored affiliates and branches are exposed as Flows, while
 * geofences and per-affiliate branches are one-shot suspend lists. Separate helpers turn affiliate
 * and branch lists into display names.
 */
package com.veltavan.securtimeface.data.repo.domain

import com.veltavan.securtimeface.data.db.tables.AffiliateDetail
import com.veltavan.securtimeface.data.db.tables.BranchDetail
import com.veltavan.securtimeface.data.db.tables.GeofenceDetail
import com.veltavan.securtimeface.data.model.misc.FakeGpsDetails
import com.veltavan.securtimeface.data.model.org.AffiliateAndBranchResponse
import com.veltavan.securtimeface.data.model.org.OrganizationDetailResponse
import com.veltavan.securtimeface.data.model.org.OrganizationResponse
import com.veltavan.securtimeface.data.remote.network.Resource

import kotlinx.coroutines.flow.Flow

interface OrganizationRepository {

    suspend fun fetchOrganizationService(domainId: String): Resource<OrganizationResponse>

    suspend fun fetchGeofenceSuspend(): List<GeofenceDetail>

    /**
     * Non-suspending, unlike fetchGeofenceSuspend: the caller collects the Flow instead of
     * awaiting a single list.
     */
    fun fetchAffiliates(): Flow<List<AffiliateDetail>>

    suspend fun fetchFakeGpsListService(): Resource<FakeGpsDetails>

    fun fetchBranches(): Flow<List<BranchDetail>>

    suspend fun getOrgDetails(): OrganizationDetailResponse

    suspend fun fetchAffiliatesAndBranchesService(): Resource<AffiliateAndBranchResponse>

    /**
     * Takes the list as an argument, so a value collected from fetchAffiliates can be passed
     * straight in.
     */
    fun transformAffiliatesToNames(affiliates: List<AffiliateDetail>): List<String>

    fun transformBranchesToNames(branches: List<BranchDetail>): List<String>

    /**
     * A one-shot list for a single affiliate id, unlike the Flow of fetchBranches.
     */
    suspend fun fetchBranchByAffiliateSuspend(affiliateId: Long): List<BranchDetail>

}
