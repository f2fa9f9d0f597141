/*
 * Reads all affiliates as a Flow that Room re-emits whenever the AffiliateDetail table changes.
 * Writes come from BaseDao.
 */
package com.veltavan.securtimeface.data.db.dao

import androidx.room.Dao
import androidx.room.Query

import com.veltavan.securtimeface.data.db.tables.AffiliateDetail

import kotlinx.coroutines.flow.Flow

@Dao
interface AffiliateDetailDao : BaseDao<AffiliateDetail> {
    @Query("SELECT * FROM AffiliateDetail")
    fun fetchAffiliates(): Flow<List<AffiliateDetail>>

}
