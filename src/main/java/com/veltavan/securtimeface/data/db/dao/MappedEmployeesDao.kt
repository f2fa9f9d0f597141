/*
 * Manages the MappedEmployees table. Its account numbers can be read live or once. One row or all
 * rows can be loaded as MapEmployeesDetail, and deleteAll clears the table inside a coroutine.
 */
package com.veltavan.securtimeface.data.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction

import com.veltavan.securtimeface.data.db.relation.MapEmployeesDetail
import com.veltavan.securtimeface.data.db.tables.MappedEmployees

import kotlinx.coroutines.flow.Flow

@Dao
interface MappedEmployeesDao : BaseDao<MappedEmployees> {

    /**
     * Null when the account has no mapping row.
     */
    @Query("SELECT * FROM MappedEmployees WHERE accountNo =:accountNo")
    suspend fun fetchMappedEmployee(accountNo: Long): MapEmployeesDetail?

    @Query("SELECT accountNo FROM MappedEmployees")
    fun fetchAllMappedEmployees(): Flow<List<Long>>

    @Query("SELECT accountNo FROM MappedEmployees")
    suspend fun fetchMappedEmployeesSuspend(): List<Long>

    @Query("DELETE FROM MappedEmployees")
    suspend fun deleteAll()

    @Transaction
    @Query("SELECT * FROM MappedEmployees")
    suspend fun getMappedEmployeeDetails(): List<MapEmployeesDetail>
}
