package com.veltavan.securtimeface.data.db.dao

import androidx.room.Dao
import androidx.room.Query

import com.veltavan.securtimeface.data.db.tables.PunchRecord

@Dao
interface PunchRecordDao : BaseDao<PunchRecord?> {
    /**
     * Returns the records without a photo; the offline (photo) ones are those with a photoUrl.
     */
    @Query("SELECT * FROM PunchRecord WHERE photoUrl IS NULL")
    suspend fun fetchPunchRecord(): List<PunchRecord>

    @Query("SELECT * FROM PunchRecord WHERE photoUrl IS NOT NULL")
    suspend fun fetchOfflinePunchRecord(): List<PunchRecord>
}
