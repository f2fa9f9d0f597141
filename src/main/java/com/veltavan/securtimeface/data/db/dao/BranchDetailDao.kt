package com.veltavan.securtimeface.data.db.dao

import androidx.room.Dao
import androidx.room.Query

import com.veltavan.securtimeface.data.db.tables.BranchDetail

import kotlinx.coroutines.flow.Flow

@Dao
interface BranchDetailDao : BaseDao<BranchDetail> {
    /**
     * Only the branchId column is read, so only that field comes from the row.
     */
    @Query("SELECT branchId FROM t_branch_master  WHERE affiliateId =:affiliateId")
    suspend fun fetchBranchesByAffiliateFlow(affiliateId: Long): List<BranchDetail?>?

    @Query("SELECT * FROM t_branch_master  WHERE affiliateId =:affiliateId")
    fun fetchBranchesByAffiliate(affiliateId: Long): Flow<List<BranchDetail?>?>?
}
