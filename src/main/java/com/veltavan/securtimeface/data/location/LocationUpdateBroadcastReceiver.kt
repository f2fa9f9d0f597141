/*
 * Records the latest fused location fix into shared preferences when a location update broadcast
 * arrives. onReceive matches the action against the constant on LocationUpdateService, ignoring
 * case. It extracts the LocationResult and writes three keys: the mock-provider flag, a
 * "latitude,longitude" string and the time of receipt. Nothing is written when the intent is null,
 * the action differs or the result has no location.
 */
package com.veltavan.securtimeface.data.location

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import com.google.android.gms.location.LocationResult
import com.veltavan.securtimeface.data.sharedPref.PreferenceHelper
import java.util.Date
import org.koin.core.KoinComponent
import org.koin.core.get

/**
 * To handle location update BroadcastReceiver
 *
 * **/
class LocationUpdateBroadcastReceiver : BroadcastReceiver(), KoinComponent {
    // Resolved on first use: a host may create manifest receivers before the Application starts Koin.
    val sharedPref: SharedPreferences by lazy { get<SharedPreferences>() }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null) {
            val action = intent.action
            if (LocationUpdateService.ACTION_PROCESS_UPDATES.equals(action, ignoreCase = true)) {
                val result = LocationResult.extractResult(intent)
                result?.lastLocation?.let {
                    PreferenceHelper.set(sharedPref, "LOCATION_MOCKING_PROVIDER", it.isFromMockProvider)
                    // Stored as plain text, so latitude 12.5 and longitude -3.25 become
                    // "12.5,-3.25".
                    PreferenceHelper.set(sharedPref, "LOCATION_RESULT", it.latitude.toString() + "," + it.longitude.toString())
                    // This is the time the broadcast is handled, formatted by Date.toString(), not
                    // the fix's own timestamp.
                    PreferenceHelper.set(sharedPref, "LOCATION_RESULT_TIME", Date().toString())
                }
            }
        }
    }
}
