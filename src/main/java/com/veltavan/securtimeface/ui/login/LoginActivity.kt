/*
 * Hosts the login screen: it inflates its binding lazily and turns on location handling from the
 * base activity. Location updates start on every resume and again when the base class reports that
 * location is enabled. A flag in shared preferences records that the location service has started,
 * so later checks can read it back even after the activity is recreated.
 */
package com.veltavan.securtimeface.ui.login

import android.content.SharedPreferences

import androidx.viewbinding.ViewBinding

import com.veltavan.securtimeface.data.sharedPref.PreferenceHelper.get
import com.veltavan.securtimeface.data.sharedPref.PreferenceHelper.set
import com.veltavan.securtimeface.databinding.ActivityLoginBinding
import com.veltavan.securtimeface.ui.base.BaseActivity

import org.koin.android.ext.android.inject

class LoginActivity : BaseActivity() {
    private val binding by lazy {
        ActivityLoginBinding.inflate(layoutInflater)
    }
    override fun getLayoutBinding(): ViewBinding = binding
    val sharedPref: SharedPreferences by inject()
    override fun afterActivityLoaded() {}

    override fun initializeLocation(): Boolean = true

    override fun onResume() {
        super.onResume()
        startLocationUpdate()
    }

    override fun locationEnabledToStart() {
        startLocationUpdate()
    }

    override fun locationServiceStarted() {
        sharedPref.set("LOCATION_SERVICE_STARTED", true)
    }

    override fun isLocationServiceStarted() = sharedPref.get("LOCATION_SERVICE_STARTED", false)!!

}
