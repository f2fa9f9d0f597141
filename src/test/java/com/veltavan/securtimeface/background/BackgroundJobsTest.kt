/*
 * Robolectric tests of the kiosk's background paths, each starting from the registered state
 * written in registeredKiosk. Tests call service and worker methods directly and send broadcasts
 * and PendingIntents. They then run the main looper, directly or through waitUntil, so posted work
 * finishes before they check preferences, the mapped-employees table, WorkManager, dialogs or the
 * view model.
 */
package com.veltavan.securtimeface.background

import android.Manifest
import android.app.Application
import android.app.PendingIntent
import android.content.Intent
import android.hardware.Camera
import android.location.Location
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.android.gms.location.LocationResult
import com.google.firebase.messaging.RemoteMessage
import com.veltavan.securtimeface.AppTest
import com.veltavan.securtimeface.StandIn
import com.veltavan.securtimeface.data.db.dao.MappedEmployeesDao
import com.veltavan.securtimeface.data.location.LocationUpdateBroadcastReceiver
import com.veltavan.securtimeface.data.location.LocationUpdateService
import com.veltavan.securtimeface.data.worker.AppUpdateWorker
import com.veltavan.securtimeface.ui.home.HomeActivity
import com.veltavan.securtimeface.ui.login.LoginActivity
import com.veltavan.securtimeface.util.fcm.AppFirebaseMessagingService
import com.veltavan.securtimeface.util.receivers.AppUpdateLiveDataReceiver
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.KoinComponent
import org.koin.core.get
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo

/** The push message, location updates, the app-update check and connectivity, on a registered kiosk. */
@RunWith(AndroidJUnit4::class)
class BackgroundJobsTest : AppTest(), KoinComponent {
    /**
     * Robolectric's application shadow, used to grant permissions and read sent broadcasts, needs
     * the Application, not a plain Context.
     */
    private val app get() = context as Application

    @Before
    fun registeredKiosk() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
        // ShadowCamera keeps camera info in static state, so clearing first leaves exactly two
        // cameras: id 0 facing back and id 1 facing front.
        ShadowCamera.clearCameraInfo()
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = 0 })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = 1 })
        // commit writes synchronously, so these registration keys are in place before any activity
        // or service reads them.
        prefs.edit().putBoolean("IS_REGISTERED", true).putLong("USER_ACCOUNT_NO", 1001).putLong("USER_AFFILIATE_ID", 101)
            .putLong("USER_BRANCH_ID", 11).putLong("ORG_ID", 1).commit()
    }

    /**
     * setup drives the activity through create, start, resume and visible, so its start-up work is
     * posted before the test continues.
     */
    private fun home(): ActivityController<HomeActivity> = Robolectric.buildActivity(HomeActivity::class.java).setup()

    /**
     * The DAO call suspends, so runBlocking waits for it; toSet compares ids regardless of order.
     */
    private fun mapped() = runBlocking { get<MappedEmployeesDao>().fetchMappedEmployeesSuspend().toSet() }

    @Test
    fun pushMessageSyncsTheDeviceDetailsOfTheTokensKiosk() {
        val fcm = Robolectric.buildService(AppFirebaseMessagingService::class.java).create().get()
        fcm.onNewToken("seed-kiosk-1")
        assertEquals("seed-kiosk-1", prefs.getString("FIRE_BASE_TOKEN", ""))
        home()
        waitUntil("live mode to load the kiosk's mapping") { mapped() == setOf(1003L, 1004L) }

        // Edits a temporary copy rather than the shared seed, which every test resets the server
        // from; the copy is deleted when the JVM exits.
        val seed = Files.createTempFile("seed", ".json").also { it.toFile().deleteOnExit() }
        Files.writeString(seed, Files.readString(StandIn.seed).replace("[1003, 1004]", "[1004, 1006]"))
        server.reset(seed)
        // After the reset the server lists 1004 and 1006 in place of 1003 and 1004, so the wait
        // below passes only if this push refetches the mapping.
        fcm.onMessageReceived(RemoteMessage.Builder("x").addData("notifyId", "NOTIFICATION_FACE_APP_DEVICE_DETAILS_SYNC").build())
        waitUntil("the push to reload the mapping") { mapped() == setOf(1004L, 1006L) }
    }

    @Test
    fun locationFixesAreStoredFromTheUpdatesTheActivityRequested() {
        // Setting up the login screen starts the location service and records
        // LOCATION_SERVICE_STARTED.
        Robolectric.buildActivity(LoginActivity::class.java).setup()
        assertTrue(prefs.getBoolean("LOCATION_SERVICE_STARTED", false))
        // The PendingIntent the app gave the fused location provider; Play services fills in the result
        val updates = PendingIntent.getBroadcast(context, 0,
            Intent(context, LocationUpdateBroadcastReceiver::class.java).setAction(LocationUpdateService.ACTION_PROCESS_UPDATES),
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_MUTABLE)!!
        // FLAG_NO_CREATE gives null unless the app already registered a matching PendingIntent, so
        // the !! above fails the test if updates were never requested. deliver adds the result
        // extra only when fixes are given and idles the looper, so the receiver has stored its
        // preferences before the asserts.
        fun deliver(vararg fixes: Location) = Intent().also {
            if (fixes.isNotEmpty()) SafeParcelableSerializer.serializeToIntentExtra(LocationResult.create(fixes.toList()), it,
                "com.google.android.gms.location.EXTRA_LOCATION_RESULT_BYTES")
            updates.send(context, 0, it)
            shadowOf(Looper.getMainLooper()).idle()
        }
        deliver(Location("fused").apply { latitude = 12.5; longitude = 77.25 })
        // A fix is stored as latitude and longitude joined by a comma.
        assertEquals("12.5,77.25", prefs.getString("LOCATION_RESULT", null))
        assertFalse(prefs.getBoolean("LOCATION_MOCKING_PROVIDER", true))
        assertTrue(prefs.contains("LOCATION_RESULT_TIME"))
        // A delivery without a result keeps the last fix
        deliver()
        assertEquals("12.5,77.25", prefs.getString("LOCATION_RESULT", null))
        // With two fixes, the later one (12.9716, 77.5946) is stored, and its mock flag sets
        // LOCATION_MOCKING_PROVIDER.
        deliver(Location("fused").apply { latitude = 1.0; longitude = 2.0 }, Location("gps").apply { latitude = 12.9716; longitude = 77.5946; isMock = true })
        assertEquals("12.9716,77.5946", prefs.getString("LOCATION_RESULT", null))
        assertTrue(prefs.getBoolean("LOCATION_MOCKING_PROVIDER", false))
    }

    @Test
    fun homeSchedulesTheUpdateCheckAndPromptsWhenAnUpdateIsRequired() {
        prefs.edit().putString("FIRE_BASE_TOKEN", "seed-kiosk-1").commit()
        val home = home().get()
        // get blocks on the future, and single fails unless exactly one work entry exists under
        // this name.
        val work = WorkManager.getInstance(context).getWorkInfosForUniqueWork("AppUpdateWorker").get()
        assertEquals(WorkInfo.State.ENQUEUED, work.single().state)

        // Builds the worker outside WorkManager so doWork runs once, synchronously, on the test
        // thread.
        val worker = TestListenableWorkerBuilder<AppUpdateWorker>(context).build()
        assertEquals(ListenableWorker.Result.success(), runBlocking { worker.doWork() })
        // Against the seeded server the check broadcasts no update, so the prompt is triggered
        // below by sending the broadcast directly.
        assertTrue(shadowOf(app).broadcastIntents.none { it.action == AppUpdateLiveDataReceiver.INTENT_FILTER })

        context.sendBroadcast(Intent(AppUpdateLiveDataReceiver.INTENT_FILTER))
        waitUntil("the update prompt") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val prompt = ShadowDialog.getLatestDialog() as AlertDialog
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val market = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, market.action)
        assertEquals("market://details?id=${context.packageName}", market.dataString)
    }

    @Test
    fun connectivityBroadcastsReachTheHomeViewModel() {
        prefs.edit().putString("FIRE_BASE_TOKEN", "seed-kiosk-1").commit()
        val home = home().get()
        // Sends a connectivity broadcast whose NetworkInfo is connected only for CONNECTED, idles
        // the looper so the receiver runs, and returns the view model's current value.
        fun network(type: Int, state: NetworkInfo.DetailedState): Boolean? {
            val info = ShadowNetworkInfo.newInstance(state, type, 0, true, state == NetworkInfo.DetailedState.CONNECTED)
            context.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info))
            shadowOf(Looper.getMainLooper()).idle()
            return home.viewModel.internetUiState.value
        }
        assertEquals(true, network(ConnectivityManager.TYPE_WIFI, NetworkInfo.DetailedState.CONNECTED))
        // Disconnecting sets the state to false, and a mobile connection counts the same as Wi-Fi.
        assertEquals(false, network(ConnectivityManager.TYPE_WIFI, NetworkInfo.DetailedState.DISCONNECTED))
        assertEquals(true, network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.DetailedState.CONNECTED))
    }
}
