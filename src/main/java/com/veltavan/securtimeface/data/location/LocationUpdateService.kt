/*
 * Handles location update intents on the IntentService worker thread, doing the same work as the
 * broadcast receiver. It checks the action, extracts the LocationResult and stores the mock flag,
 * the coordinates and the receipt time. It writes under the same preference keys, so readers see
 * one set of values whichever path delivers the update.
 */
package com.veltavan.securtimeface.data.location

import android.app.IntentService
import android.content.Intent
import android.content.SharedPreferences
import com.google.android.gms.location.LocationResult
import com.veltavan.securtimeface.data.sharedPref.PreferenceHelper
import java.util.Date
import org.koin.android.ext.android.inject

class LocationUpdateService : IntentService("LocationUpdateService") {

    /**
     * Koin resolves this on first access, which happens inside onHandleIntent.
     */
    val sharedPref: SharedPreferences by inject()

    companion object {
        // Both handlers compare incoming actions against this value, ignoring case.
        const val ACTION_PROCESS_UPDATES = "com.veltavan.secutimeface.gms.location.sample.locationupdatespendingintent.action.PROCESS_UPDATES"
    }

    override fun onHandleIntent(intent: Intent?) {
        if (intent != null) {
            val action = intent.action
            if (ACTION_PROCESS_UPDATES.equals(action, ignoreCase = true)) {
                val result = LocationResult.extractResult(intent)
                result?.lastLocation?.let {
                    PreferenceHelper.set(sharedPref, "LOCATION_MOCKING_PROVIDER", it.isFromMockProvider)
                    PreferenceHelper.set(sharedPref, "LOCATION_RESULT", it.latitude.toString() + "," + it.longitude.toString())
                    PreferenceHelper.set(sharedPref, "LOCATION_RESULT_TIME", Date().toString())
                }
            }
        }
    }
}
