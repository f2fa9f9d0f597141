/*
 * Queries employees by branch, QR code value, account number and admin flag. The mapped and
 * unmapped lookups take account-number lists and split employees by whether their accountNo is in
 * the list. Each method suspends and returns its result once.
 */
package com.veltavan.securtimeface.data.db.dao

import androidx.room.Dao
import androidx.room.Query

import com.veltavan.securtimeface.data.db.tables.EmployeeDetail

@Dao
interface EmployeeDetailDao : BaseDao<EmployeeDetail> {
    /**
     * Returns only rows with isAdmin=1 in the given branches. An empty set gives an empty list.
     */
    @Query("SELECT * FROM EmployeeDetail WHERE branchId IN (:branchIds) AND isAdmin=1")
    suspend fun getAllEmployeesByBranches(branchIds: Set<Long?>?): List<EmployeeDetail>

    /**
     * Null when no employee has that QR value. If several match, Room returns the first row.
     */
    @Query("SELECT * FROM EmployeeDetail WHERE qrCodeValue =:value")
    suspend fun getEmployeeDetailByBarcodeValue(value: String?): EmployeeDetail?

    @Query("SELECT * FROM EmployeeDetail WHERE accountNo  NOT IN (:accountNos)")
    suspend fun getAllUnMappedEmployees(accountNos: List<Long?>?): List<EmployeeDetail>

    @Query("SELECT * FROM EmployeeDetail WHERE accountNo NOT IN (:accountNos) AND branchId IN (:branchIds)")
    suspend fun getAllUnMappedEmployeesByBranches(accountNos: List<Long?>?,branchIds: Set<Long?>?): List<EmployeeDetail>

    @Query("SELECT * FROM EmployeeDetail WHERE accountNo IN (:accountNos)")
    suspend fun getAllMappedEmployees(accountNos: List<Long?>?): List<EmployeeDetail>

    /**
     * LIMIT 1 keeps one row if account numbers repeat. The result is null when none match.
     */
    @Query("SELECT * FROM EmployeeDetail WHERE accountNo =:accountNo LIMIT 1")
    suspend fun getEmployeeByAccountNo(accountNo: Long): EmployeeDetail?

    @Query("SELECT * FROM EmployeeDetail WHERE isAdmin=0")
    suspend fun getAllEmployees(): List<EmployeeDetail>

    /**
     * Returns admins whose accountNo is absent from adminsList.
     */
    @Query("SELECT * FROM EmployeeDetail WHERE accountNo  NOT IN (:adminsList) AND isAdmin =1")
    suspend fun getNonLocalAdmins(adminsList:List<Long?>?): List<EmployeeDetail>
}
