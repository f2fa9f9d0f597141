/*
 * Checks the Room DAO queries against an in-memory AppDatabase: each test fills tables through a
 * DAO's insert and compares what the read queries return. The database is built lazily on first
 * use and closed after every test, so each test starts from empty tables. The employee() builder
 * and insertEmployees() give the employee and mapped/local-admin tests the same five rows: 1001,
 * 1002 and 1003 in branch 11, 1005 in branch 12 and 1006 in branch 21, with 1001, 1002 and 1006 as
 * admins.
 */
package com.veltavan.securtimeface.data

import androidx.room.Room
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.veltavan.securtimeface.AppTest
import com.veltavan.securtimeface.data.db.AppDatabase
import com.veltavan.securtimeface.data.db.tables.BranchDetail
import com.veltavan.securtimeface.data.db.tables.EmployeeDetail
import com.veltavan.securtimeface.data.db.tables.LocalAdmin
import com.veltavan.securtimeface.data.db.tables.MappedEmployees
import com.veltavan.securtimeface.data.db.tables.PunchRecord
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith

/** The queries the jobs read, on the app's own AppDatabase (Room, in memory). */
@RunWith(AndroidJUnit4::class)
class DaoTest : AppTest() {
    /**
     * Built with the test context on first access. allowMainThreadQueries lets the non-suspend DAO
     * calls run on the test's own thread inside runBlocking.
     */
    private val db by lazy { Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build() }

    /**
     * Runs after each test. JUnit makes a new instance per test, so the next test gets a new lazy
     * database rather than this closed one.
     */
    @After
    fun close() = db.close()

    /**
     * The constructor is positional; the tests rely only on the account number, the name "Employee
     * N", the user name "userN" and the branch. isAdmin and qrCodeValue are assigned after
     * construction. The builder is deterministic, so a second call with the same arguments can be
     * compared to a fetched row.
     */
    private fun employee(accountNo: Long, branchId: Long?, admin: Boolean) =
        EmployeeDetail(accountNo, "Employee $accountNo", null, null, null, "user$accountNo", null, "EMP$accountNo", "ENR$accountNo", branchId)
            .apply { isAdmin = admin; qrCodeValue = "ACME-EMP-$accountNo" }

    /**
     * The five rows: 1001 (branch 11, admin), 1002 (11, admin), 1003 (11, not admin), 1005 (12,
     * not admin) and 1006 (21, admin); there is no 1004.
     */
    private fun insertEmployees() = db.provideEmployeeDetailDao().insert(
        listOf(employee(1001, 11, true), employee(1002, 11, true), employee(1003, 11, false), employee(1005, 12, false), employee(1006, 21, true))
    )

    /**
     * Sorted account numbers, so the assertions do not depend on the order in which a query
     * returns its rows.
     */
    private fun List<EmployeeDetail>.accounts() = map { it.accountNo }.sorted()

    @Test
    fun branchesOfAnAffiliateAreWholeRows() = runBlocking {
        val dao = db.provideBranchDetailDao()
        val mgRoad = BranchDetail(11, 101, "MG Road", "12 MG Road")
        val whitefield = BranchDetail(12, 101, "Whitefield", null)
        dao.insert(listOf(mgRoad, whitefield, BranchDetail(21, 102, "Connaught Place", "7 CP")))
        // Branch 21 belongs to affiliate 102 and must be left out. Whitefield's null address must
        // come back as null for the row to compare equal.
        assertEquals(listOf(mgRoad, whitefield), dao.fetchBranchesByAffiliateSuspend(101).sortedBy { it.id })
        // The Flow form must give the same rows; first() takes only its first emission.
        assertEquals(listOf(mgRoad, whitefield), dao.fetchBranchesByAffiliate(101).first().sortedBy { it.id })
    }

    @Test
    fun employeesByBranchAndQrCodeKeepTheirPredicates() = runBlocking {
        insertEmployees()
        val dao = db.provideEmployeeDetailDao()
        // the kept isAdmin predicates: by branches only admins, "all" only non-admins
        assertEquals(listOf(1001L, 1002L, 1006L), dao.getAllEmployeesByBranches(setOf(11L, 21L)).accounts())
        // Only the non-admins come back: 1003 (branch 11) and 1005 (branch 12).
        assertEquals(listOf(1003L, 1005L), dao.getAllEmployees().accounts())
        // Admins minus the listed account: {1001, 1002, 1006} without 1002 gives 1001 and 1006.
        assertEquals(listOf(1001L, 1006L), dao.getNonLocalAdmins(listOf(1002L)).accounts())
        // No admin filter here: all five accounts except the listed 1003.
        assertEquals(listOf(1001L, 1002L, 1005L, 1006L), dao.getAllUnMappedEmployees(listOf(1003L)).accounts())
        // 1003 is excluded as listed, 1005 as branch 12 and 1006 as branch 21, which leaves 1001
        // and 1002.
        assertEquals(listOf(1001L, 1002L), dao.getAllUnMappedEmployeesByBranches(listOf(1003L), setOf(11L)).accounts())
        // The scanned QR value finds the whole row
        val scanned = dao.getEmployeeDetailByBarcodeValue("ACME-EMP-1002")!!
        // The fetched row must equal a freshly built one. The next line checks isAdmin on its own
        // because it is assigned outside the constructor.
        assertEquals(employee(1002, 11, true), scanned)
        assertEquals(true, scanned.isAdmin)
        // An unknown QR value yields null rather than an exception.
        assertNull(dao.getEmployeeDetailByBarcodeValue("ACME-EMP-9999"))
    }

    @Test
    fun mappedEmployeesAndLocalAdminsComeWithTheirEmployees() = runBlocking {
        insertEmployees()
        val mapped = db.provideMappedEmployeesDao()
        // A mapping row holds only an account number; the detail queries below pair it with that
        // employee's row.
        mapped.insert(listOf(MappedEmployees(1003), MappedEmployees(1005)))
        assertEquals(listOf(1003L, 1005L), mapped.getMappedEmployeeDetails().map { it.employeeDetail }.accounts())
        assertEquals("Employee 1003", mapped.fetchMappedEmployee(1003)!!.employeeDetail.name)
        // 1001 is an employee but has no mapping row, so the lookup gives null.
        assertNull(mapped.fetchMappedEmployee(1001))
        // This query returns bare account numbers, which are sorted directly.
        assertEquals(listOf(1003L, 1005L), mapped.fetchMappedEmployeesSuspend().sorted())
        mapped.deleteAll()
        // After deleteAll, the Flow's first emission is an empty list.
        assertEquals(emptyList<Long>(), mapped.fetchAllMappedEmployees().first())

        val admins = db.provideLocalAdminDao()
        // Named arguments; the positional LocalAdmin on the next assertion shows the order:
        // changeSettings, registration, mapUnMap.
        admins.insert(LocalAdmin(1002, changeSettings = false, registration = true, mapUnMap = false))
        val admin = admins.getLocalAdminEmployees().single()
        assertEquals(LocalAdmin(1002, false, true, false), admin.localAdmin)
        // A Flow: first() takes one emission and single() requires exactly one admin in it.
        assertEquals("user1002", admins.getAllLocalAdmin().first().single().employeeDetail.userName)
        admins.deleteAllLocalAdmins()
        // deleteAllLocalAdmins leaves no rows for the join query either.
        assertEquals(0, admins.getLocalAdminEmployees().size)
    }

    @Test
    fun onlineAndPhotoPunchesAreReadApart() = runBlocking {
        val dao = db.providePunchRecordDao()
        // Only the id and the photo path vary, so two calls with the same arguments build equal
        // records.
        fun punch(id: String, photo: String?) =
            PunchRecord(id, 1003, "MG Road Office", "12.9716", "77.5946", "2024-01-02 09:00:00", "NO", "Asia/Kolkata", photo, null, null)
        dao.insert(listOf(punch("online", null), punch("photo", "/data/my_sub_dir/p.jpeg")))
        // The photo path splits the table: the record without a photo is returned here and not by
        // the offline query.
        assertEquals(listOf(punch("online", null)), dao.fetchPunchRecord())
        // Only the record with a photo path is returned.
        assertEquals(listOf(punch("photo", "/data/my_sub_dir/p.jpeg")), dao.fetchOfflinePunchRecord())
        // Deleting the rows returned by fetchPunchRecord removes only the online punch; the photo
        // punch stays.
        dao.delete(dao.fetchPunchRecord())
        assertEquals(0, dao.fetchPunchRecord().size)
        assertEquals(1, dao.fetchOfflinePunchRecord().size)
    }
}
