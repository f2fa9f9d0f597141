/*
 * Gives every activity one onCreate path: it sets the content view from getLayoutBinding(), runs
 * afterActivityLoaded(), and then, depending on which open hooks return true, observes
 * connectivity, observes the app-update flag or offers to start location. Location updates go
 * through the fused provider with a broadcast PendingIntent, so they reach
 * LocationUpdateBroadcastReceiver rather than this activity. The daily update check is queued once
 * through WorkManager under a fixed unique name. The toolbar and progress-bar helpers bind the
 * included layouts from getLayoutBinding() again on each call, so they reach the visible views
 * only if it returns the binding whose root was set as content.
 */
package com.veltavan.securtimeface.ui.base

import android.Manifest
import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.veltavan.securtimeface.data.location.LocationUpdateBroadcastReceiver
import com.veltavan.securtimeface.data.location.LocationUpdateService
import com.veltavan.securtimeface.data.model.misc.ConnectionModel
import com.veltavan.securtimeface.data.worker.AppUpdateWorker
import com.veltavan.securtimeface.databinding.PrggressBarBinding
import com.veltavan.securtimeface.databinding.ToolbarBinding
import com.veltavan.securtimeface.util.extensions.hide
import com.veltavan.securtimeface.util.extensions.show
import com.veltavan.securtimeface.util.extensions.showAlertDialog
import com.veltavan.securtimeface.util.receivers.AppUpdateLiveDataReceiver
import com.veltavan.securtimeface.util.receivers.ConnectionLiveDataReceiver
import java.util.concurrent.TimeUnit

// Milliseconds between location updates.
private const val UPDATE_INTERVAL = 10000L

/**
 * Base of every activity: sets the content from getLayoutBinding(), then calls
 * afterActivityLoaded(). The open hooks turn on location, the connectivity observer and the update
 * prompt.
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Called in onCreate for setContentView and again by setToolbarTitle, showLoading and
     * hideLoading. Those later calls change what is on screen only if this returns the same
     * binding each time.
     */
    abstract fun getLayoutBinding(): ViewBinding

    /**
     * Runs right after the content view is set and before any observer is registered or location
     * is checked. Views are usable here, but no connectivity or update event has been delivered
     * yet.
     */
    abstract fun afterActivityLoaded()

    /**
     * Only when this returns true does onCreate check the GPS provider and possibly call
     * locationEnabledToStart.
     */
    open fun initializeLocation(): Boolean = false

    open fun isInternetObserverNeeded(): Boolean = false

    /**
     * Returning true makes onCreate show the non-cancellable update dialog whenever
     * appUpdateRequired is set. The check itself is scheduled separately by
     * startAppUpdatePeriodicWorkRequest.
     */
    open fun startAppUpdateCallBack(): Boolean = false

    /**
     * Called by startLocationUpdate only after the request has been sent. A subclass can record
     * the call here so that isLocationServiceStarted returns true on a later onCreate.
     */
    open fun locationServiceStarted() {}

    open fun isLocationServiceStarted(): Boolean = false

    /**
     * Called from onCreate only when initializeLocation() is true, isLocationServiceStarted() is
     * false and GPS is enabled. The base version does nothing.
     */
    open fun locationEnabledToStart() {}

    open fun onInternetConnectionChanged(connectionModel: ConnectionModel) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content must be set before afterActivityLoaded so that subclasses can reach their
        // views there.
        setContentView(getLayoutBinding().root)
        afterActivityLoaded()

        if (isInternetObserverNeeded()) {
            ConnectionLiveDataReceiver(this).observe(this) { onInternetConnectionChanged(it) }
        }
        if (startAppUpdateCallBack()) {
            AppUpdateLiveDataReceiver(this).observe(this) {
                if (it.appUpdateRequired) showAppUpdateDialog()
            }
        }
        // Once started, the updates are renewed by the activities' own startLocationUpdate calls.
        if (initializeLocation() && !isLocationServiceStarted()) {
            val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Only the GPS provider is checked, so a device with network-only location never calls
            // locationEnabledToStart.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationEnabledToStart()
            }
        }
    }

    /**
     * Camera and fine location, the two permissions PermissionActivity asks for.
     */
    fun checkPermissionsGranted(): Boolean =
        ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    /**
     * Fused location updates go to LocationUpdateBroadcastReceiver, which stores them. Without the
     * permissions nothing happens.
     */
    @SuppressLint("MissingPermission")
    fun startLocationUpdate() {
        // Both camera and fine location must be granted, so a missing camera permission also
        // blocks location updates.
        if (checkPermissionsGranted()) {
            // High accuracy at UPDATE_INTERVAL, meaning a fix is requested about every 10 s.
            val locationRequest = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, UPDATE_INTERVAL).build()
            LocationServices.getFusedLocationProviderClient(this)
                .requestLocationUpdates(locationRequest, getLocationPendingIntent())
            locationServiceStarted()
        }
    }

    /**
     * Uses the same request code 0 and the same intent every time. With FLAG_UPDATE_CURRENT,
     * repeated calls therefore get one matching PendingIntent, and a repeated startLocationUpdate
     * replaces the earlier fused request instead of adding another.
     */
    private fun getLocationPendingIntent(): PendingIntent {
        val intent = Intent(this, LocationUpdateBroadcastReceiver::class.java)
        intent.action = LocationUpdateService.ACTION_PROCESS_UPDATES
        // The location result is added to the intent, so it must be mutable from API 31.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        else PendingIntent.FLAG_UPDATE_CURRENT
        return PendingIntent.getBroadcast(this, 0, intent, flags)
    }

    /**
     * Checks for an app update once a day, keeping an already scheduled check.
     */
    fun startAppUpdatePeriodicWorkRequest() {
        // The worker runs only while a network is connected; WorkManager holds it until then.
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        val appUpdateWorkRequest = PeriodicWorkRequest.Builder(AppUpdateWorker::class.java, 1, TimeUnit.DAYS)
            .setConstraints(constraints)
            .build()
        // Uses KEEP with the fixed name "AppUpdateWorker", so calling this on every launch leaves
        // an existing schedule and its next run untouched. A different name would queue a second
        // periodic job.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
            "AppUpdateWorker",
            ExistingPeriodicWorkPolicy.KEEP,
            appUpdateWorkRequest
        )
    }

    private fun showAppUpdateDialog() {
        showAlertDialog(
            "Update",
            "A new version of the app is available. Please update.",
            isCancellable = false,
            positiveBtnTitle = "Update",
            handlePositiveBtnClick = {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
            }
        )
    }

    fun enableTouch() {
        // FLAG_NOT_TOUCHABLE stays set until cleared here, so every disableTouch needs a later
        // enableTouch or the window ignores all touches.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    fun disableTouch() {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    /**
     * The toolbar, progressbar and their ids come from the layout's includes of toolbar and
     * prggress_bar.
     */
    fun setToolbarTitle(title: String) {
        // A fresh ToolbarBinding is bound on each call by looking up the included view's id inside
        // the root. bind throws if the layout lacks that include.
        ToolbarBinding.bind(getLayoutBinding().root).toolbar.title = title
    }

    fun showLoading() {
        // Same lookup as setToolbarTitle, here for the included progress bar.
        PrggressBarBinding.bind(getLayoutBinding().root).progressbar.show()
    }

    fun hideLoading() {
        PrggressBarBinding.bind(getLayoutBinding().root).progressbar.hide()
    }
}
