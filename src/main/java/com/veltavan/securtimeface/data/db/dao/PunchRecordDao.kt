package com.veltavan.securtimeface.data.db.dao

import androidx.room.Dao
import androidx.room.Query

import com.veltavan.securtimeface.data.db.tables.PunchRecord

@Dao
interface PunchRecordDao : BaseDao<PunchRecord?> {
    /**
     * Returns every record, online and offline; offline ones are those with isOfflineMarking=1.
     */
    @Query("SELECT * FROM t_punch_record")
    suspend fun fetchPunchRecord(): List<PunchRecord?>?

    @Query("SELECT * FROM t_punch_record WHERE isOfflineMarking=1")
    suspend fun fetchOfflinePunchRecord(): List<PunchRecord?>?
}
