/*
 * Reads the branches of one affiliate, either once inside a coroutine or as a Flow re-emitting on
 * table changes. Both use one query, and an unknown id gives an empty list.
 */
package com.veltavan.securtimeface.data.db.dao

import androidx.room.Dao
import androidx.room.Query

import com.veltavan.securtimeface.data.db.tables.BranchDetail

import kotlinx.coroutines.flow.Flow

@Dao
interface BranchDetailDao : BaseDao<BranchDetail> {
    @Query("SELECT * FROM BranchDetail  WHERE affiliateId =:affiliateId")
    suspend fun fetchBranchesByAffiliateSuspend(affiliateId: Long): List<BranchDetail>

    @Query("SELECT * FROM BranchDetail  WHERE affiliateId =:affiliateId")
    fun fetchBranchesByAffiliate(affiliateId: Long): Flow<List<BranchDetail>>
}
