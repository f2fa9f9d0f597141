/*
 * Calls the Koin-built employee, kiosk, organization and recognition repositories against the test
 * server and checks the Resource each returns: Success with data, or Failure with a particular
 * throwable. Before each test, prefs hold an organisation, account, affiliate, branch and device
 * token, which the repositories read when building requests. The first test runs a sync that fills
 * the local tables, then the QR lookup that reads them. The other two make every call fail: once
 * by switching the server down, once by routing all connections through a proxy host that cannot
 * resolve.
 */
package com.veltavan.securtimeface.data

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.veltavan.securtimeface.AppTest
import com.veltavan.securtimeface.data.remote.network.Resource
import com.veltavan.securtimeface.data.repo.domain.OrganizationRepository
import com.veltavan.securtimeface.data.repo.employee.EmployeeRepository
import com.veltavan.securtimeface.data.repo.kiosk.KioskRepository
import com.veltavan.securtimeface.data.repo.recognition.RecognitionRepository
import com.veltavan.securtimeface.util.extensions.ServerDownException
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext

/** The Koin-built repositories against the stand-in server: results, server down, no network. */
@RunWith(AndroidJUnit4::class)
class RepositoryTest : AppTest() {
    /**
     * Resolves a dependency from the global Koin container by its reified type.
     */
    private inline fun <reified T : Any> koin(): T = GlobalContext.get().koin.get()
    private val employees by lazy { koin<EmployeeRepository>() }
    private val kiosk by lazy { koin<KioskRepository>() }
    private val organization by lazy { koin<OrganizationRepository>() }
    /**
     * A 64-byte file in the cache directory; only its path is used, by recognizeService in the two
     * failure tests.
     */
    private val photo by lazy { File(context.cacheDir, "probe.jpeg").apply { writeBytes(ByteArray(64)) }.path }

    @Before
    fun registeredKiosk() {
        // ORG_ID is set here but not in the upload tests. The token "seed-kiosk-1" is later
        // replaced to make the server refuse the device.
        prefs.edit().putLong("ORG_ID", 1).putLong("USER_ACCOUNT_NO", 1001).putLong("USER_AFFILIATE_ID", 101)
            .putLong("USER_BRANCH_ID", 11).putString("FIRE_BASE_TOKEN", "seed-kiosk-1").commit()
    }

    /**
     * The cast fails the test with ClassCastException if the result is a Success.
     */
    private fun failure(result: Resource<*>) = (result as Resource.Failure).throwable

    /** The app calls its repositories from Dispatchers.IO (Room refuses blocking calls on the main thread). */
    private fun onIo(block: suspend () -> Unit) = runBlocking(Dispatchers.IO) { block() }

    @Test
    fun liveModeSyncStoresEmployeesMappingAndLocalAdminsForTheQrLookup() = onIo {
        // The server's branch holds employees 1001 to 1004.
        val branch = employees.fetchEmployeeDetailsService() as Resource.Success
        assertEquals(listOf(1001L, 1002L, 1003L, 1004L), branch.data.map { it.accountNo }.sorted())
        // Status 200 means the device is known. The mapping and local-admin reads that follow
        // check what this call stored.
        assertEquals(200, (kiosk.getDeviceDetailsService() as Resource.Success).data.status)
        assertEquals(listOf(1003L, 1004L), employees.fetchAllMappedEmployees().map { it.accountNo }.sorted())
        val admin = employees.fetchLocalAdminEmployees().first()
        // The account number, isLocalAdmin and registration are compared together as one list of
        // mixed types.
        assertEquals(listOf(1002L, "YES", true), listOf(admin.accountNo, admin.isLocalAdmin, admin.registration))
        assertTrue(organization.fetchGeofenceSuspend().any { it.name == "MG Road Office" })
        // A scanned code finds a mapped employee; the two refusals
        assertEquals(1003L, (employees.validateEmployeeThroughBarcode("ACME-EMP-1003") as Resource.Success).data.accountNo)
        // 1001 is a stored employee without a mapping.
        assertEquals("Employee not mapped", failure(employees.validateEmployeeThroughBarcode("ACME-EMP-1001")).message)
        // 1006 is not among the fetched 1001 to 1004, so it is not present at all.
        assertEquals("Employee not present", failure(employees.validateEmployeeThroughBarcode("ACME-EMP-1006")).message)
        // a sync the server refuses (device unknown) leaves the stored mapping as it was
        prefs.edit().putString("FIRE_BASE_TOKEN", "unknown-device").commit()
        // A 404 still comes back as a Success carrying that status, not as a Failure.
        assertEquals(404, (kiosk.getDeviceDetailsService() as Resource.Success).data.status)
        // The two mappings from the earlier sync are still stored.
        assertEquals(2, employees.fetchAllMappedEmployees().size)
    }

    @Test
    fun serverDownIsReportedAsServerDown() = onIo {
        server.setServerDown(true)
        // Each of these five results must be a Failure with a ServerDownException; "$it" names the
        // failing result in the assertion message.
        listOf(
            organization.fetchOrganizationService("acme"),
            employees.login("admin", "admin123"),
            organization.fetchAffiliatesAndBranchesService(),
            employees.fetchEmployeeDetailsService(),
            koin<RecognitionRepository>().recognizeService(mapOf("[1003]" to "[0]"), photo)
        ).forEach { assertTrue("$it", failure(it) is ServerDownException) }
        // The device-details call is only required to fail, not with a particular throwable.
        assertTrue(kiosk.getDeviceDetailsService() is Resource.Failure)
    }

    @Test
    fun noNetworkIsReportedAsNoInternetConnection() = onIo {
        // The device's network cannot reach any host: its proxy name does not resolve.
        val system = ProxySelector.getDefault()
        // Every URI is sent through an HTTP proxy at an unresolved name; a name under .invalid
        // never resolves, so every connection fails.
        ProxySelector.setDefault(object : ProxySelector() {
            override fun select(uri: URI) = listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("no-network.invalid", 80)))
            // Nothing to record when a connection fails.
            override fun connectFailed(uri: URI, address: SocketAddress, e: IOException) {}
        })
        // Here the device-details call is also expected to give the same message as the rest.
        try {
            listOf(
                organization.fetchOrganizationService("acme"),
                employees.login("admin", "admin123"),
                organization.fetchAffiliatesAndBranchesService(),
                employees.fetchEmployeeDetailsService(),
                kiosk.getDeviceDetailsService(),
                koin<RecognitionRepository>().recognizeService(mapOf("[1003]" to "[0]"), photo)
            ).forEach { assertEquals("$it", "No internet connection", failure(it).message) }
        } finally {
            // Restored in finally, so later tests in the same JVM connect normally even if an
            // assertion fails.
            ProxySelector.setDefault(system)
        }
    }
}
