/*
 * Base class for kiosk tests. Before each test, it grants the camera and fine-location
 * permissions, turns on automatic time and time zone, stores the registration preferences, and
 * registers the cameras with CameraFrames. Its helpers start HomeActivity and wait for live mode,
 * feed face frames to the recording camera shadow, read and outlast dialogs, advance the main
 * looper, and release queued WorkManager uploads. giveFace reaches the repositories through the
 * global Koin context, so the app's Koin setup must already have run.
 */
package com.veltavan.securtimeface.ui.home

import android.Manifest
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.veltavan.securtimeface.AppTest
import com.veltavan.securtimeface.CameraFrames
import com.veltavan.securtimeface.R
import com.veltavan.securtimeface.RecordingShadowCamera
import com.veltavan.securtimeface.data.remote.network.Resource
import com.veltavan.securtimeface.data.repo.employee.EmployeeRepository
import com.veltavan.securtimeface.data.repo.recognition.RecognitionRepository
import java.io.File
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Before
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo

/** A kiosk registered as the seed's seed-kiosk-1 (branch 11), at the MG Road office, with cameras. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [RecordingShadowCamera::class])
abstract class KioskTest : AppTest() {
    @Before
    fun registeredKiosk() {
        shadowOf(context as Application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
        // Both settings are set to 1, meaning on, before any activity starts.
        Settings.Global.putInt(context.contentResolver, Settings.Global.AUTO_TIME, 1)
        Settings.Global.putInt(context.contentResolver, Settings.Global.AUTO_TIME_ZONE, 1)
        prefs.edit().putBoolean("IS_REGISTERED", true).putString("FIRE_BASE_TOKEN", "seed-kiosk-1")
            .putLong("ORG_ID", 1).putString("ORG_NAME", "Acme Corporation").putLong("USER_ACCOUNT_NO", 1001)
            .putLong("USER_AFFILIATE_ID", 101).putLong("USER_BRANCH_ID", 11)
            .putString("LOCATION_RESULT", "12.9716,77.5946").commit()
        CameraFrames.registerCameras()
    }

    fun home(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    /** Home on live mode, once live mode has loaded the employees and the device details. */
    fun liveMode(home: HomeActivity = home()): HomeActivity = home.also {
        // The safe-call makes the condition false while the refresh view is missing, so the wait
        // lasts until the view exists and has stopped refreshing.
        waitUntil("live mode to load") { home.findViewById<SwipeRefreshLayout?>(R.id.srl_refresh)?.isRefreshing == false }
    }

    /** Waits for a dialog and gives its text; the dialog then closes itself (1.5 s, or 3 s for a punch). */
    fun nextDialog(): String {
        waitUntil("a dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        // tv_name is tried first, for the app's own dialog layout; the platform message view is
        // the fallback.
        val text = (dialog.findViewById<TextView>(R.id.tv_name) ?: dialog.findViewById(android.R.id.message)).text
        // The text is captured before advancing 3 s, because that covers both the 1.5 s and the 3
        // s close delays, after which the dialog is gone.
        after(3)
        return text.toString()
    }

    /** Gives an employee face data as the app's registration does (face service, then saveEmployeeKiosk). */
    fun giveFace(accountNo: Long, variant: Int) = runBlocking(Dispatchers.IO) {
        val koin = GlobalContext.get().koin
        val employees = koin.get<EmployeeRepository>()
        // Employee details are fetched first, before the face encoding is requested and saved.
        employees.fetchEmployeeDetailsService()
        val photo = File(context.cacheDir, "$accountNo.jpeg")
        photo.outputStream().use { CameraFrames.face(true, variant).compress(Bitmap.CompressFormat.JPEG, 95, it) }
        // The cast throws if the face service returns anything other than Success, so a failed
        // encoding fails the test here.
        val encoding = koin.get<RecognitionRepository>().getFaceEncodingService(accountNo, photo.path) as Resource.Success
        employees.saveEmployeeKioskService(accountNo.toString(), encoding.data.value, photo.path, false)
    }

    fun blink(variant: Int = 0) {
        // Three frames of the same face variant are delivered, with the flag set to true, false,
        // then true, in that order.
        CameraFrames.deliver(CameraFrames.face(true, variant))
        CameraFrames.deliver(CameraFrames.face(false, variant))
        CameraFrames.deliver(CameraFrames.face(true, variant))
    }

    /** The network is up: the queued punch uploads run (SavePunchWorker, then SavePhotoPunchWorker). */
    fun runUploads() {
        // The test driver is non-null only if WorkManager was initialised for testing earlier in
        // the run.
        val driver = WorkManagerTestInitHelper.getTestDriver(context)!!
        // get blocks until the work infos are read; marking every constraint as met on each entry
        // of the unique work SavePunchWorkerService lets it run.
        WorkManager.getInstance(context).getWorkInfosForUniqueWork("SavePunchWorkerService").get()
            .forEach { driver.setAllConstraintsMet(it.id) }
    }

    /** The connectivity broadcast of a lost network. */
    fun goOffline() {
        // The arguments give a Wi-Fi network info that is disconnected and not available.
        val none = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED)
        context.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, none))
    }

    /**
     * Advances the main looper's clock by the given number of seconds and runs every task that
     * falls due within that time.
     */
    fun after(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
}
