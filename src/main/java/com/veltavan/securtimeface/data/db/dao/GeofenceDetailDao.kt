/*
 * Reads all geofences as a live Flow or once in a coroutine. deleteAll empties the table and
 * blocks the caller, and Room rejects that on the main thread by default.
 */
package com.veltavan.securtimeface.data.db.dao

import androidx.room.Dao
import androidx.room.Query

import com.veltavan.securtimeface.data.db.tables.GeofenceDetail

import kotlinx.coroutines.flow.Flow

@Dao
interface GeofenceDetailDao : BaseDao<GeofenceDetail> {
    @Query("SELECT * FROM GeofenceDetail")
    fun fetchGeofences(): Flow<List<GeofenceDetail>>

    @Query("SELECT * FROM GeofenceDetail")
    suspend fun fetchGeofencesSuspend(): List<GeofenceDetail>


    @Query("DELETE FROM GeofenceDetail")
    fun deleteAll()
}
