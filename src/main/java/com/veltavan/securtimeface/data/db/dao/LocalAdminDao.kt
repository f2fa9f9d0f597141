/*
 * Reads local admins as LocalAdminDetail relations, either live or once. @Transaction makes Room
 * load each admin and its related rows in one consistent read. deleteAllLocalAdmins empties the
 * table synchronously.
 */
package com.veltavan.securtimeface.data.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction

import com.veltavan.securtimeface.data.db.relation.LocalAdminDetail
import com.veltavan.securtimeface.data.db.tables.LocalAdmin

import kotlinx.coroutines.flow.Flow

@Dao
interface LocalAdminDao:BaseDao<LocalAdmin> {
    @Transaction
    @Query("SELECT * FROM LocalAdmin")
    fun getAllLocalAdmin(): Flow<List<LocalAdminDetail>>

    @Transaction
    @Query("SELECT * FROM LocalAdmin")
    suspend fun getLocalAdminEmployees(): List<LocalAdminDetail>

    @Query("DELETE FROM LocalAdmin")
    fun deleteAllLocalAdmins()
}
