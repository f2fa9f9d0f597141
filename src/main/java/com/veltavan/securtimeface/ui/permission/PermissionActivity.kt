/*
 * Gates the app on camera and fine-location permission. Tapping accept moves straight on when the
 * base class's checkPermissionsGranted passes; otherwise it requests both permissions. The result
 * moves on when both are granted, opens this app's system settings page when a denial can no
 * longer be asked again, or shows a snackbar. Returning from settings re-enters the same handler
 * under SETTING_REQUEST, and moving on picks home or login from the stored IS_REGISTERED flag.
 */
package com.veltavan.securtimeface.ui.permission

import android.Manifest
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.veltavan.securtimeface.R
import com.veltavan.securtimeface.databinding.ActivityPermissionBinding
import com.veltavan.securtimeface.ui.base.BaseActivity
import com.veltavan.securtimeface.ui.home.HomeActivity
import com.veltavan.securtimeface.ui.login.LoginActivity
import com.veltavan.securtimeface.util.extensions.requestPermissionsCompat
import com.veltavan.securtimeface.util.extensions.shouldShowRequestPermissionRationaleCompat
import com.veltavan.securtimeface.util.extensions.showSnackbar
import org.koin.android.ext.android.inject

/**
 * Both codes share the when in onRequestPermissionsResult, so they must stay distinct.
 */
const val PERMISSION_REQUEST = 101
const val SETTING_REQUEST = 102

class PermissionActivity : BaseActivity() {

    private val binding by lazy { ActivityPermissionBinding.inflate(layoutInflater) }
    /**
     * Snackbar anchor, assigned in afterActivityLoaded before the button can trigger any result
     * that uses it.
     */
    private lateinit var layout : View

    val sharedPref : SharedPreferences by inject()

    override fun getLayoutBinding(): ActivityPermissionBinding = binding

    override fun afterActivityLoaded() {
        layout = binding.container

        // A tap after the permissions were granted elsewhere, such as in settings, skips the
        // request.
        binding.btAccept.setOnClickListener {
            if (checkPermissionsGranted()){
                goToParticularActivity()
            }else{
                requestPermission()
            }
        }
    }

    private fun requestPermission() {
        // Both branches make the same call, asking for camera and location together, so the result
        // arrives as one pair of grant codes.
        if (!shouldShowRequestPermissionRationaleCompat(Manifest.permission.CAMERA) &&
            !shouldShowRequestPermissionRationaleCompat(Manifest.permission.ACCESS_FINE_LOCATION)) {
            requestPermissionsCompat(
                arrayOf(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION), PERMISSION_REQUEST
            )
        } else {
            requestPermissionsCompat(
                arrayOf(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION), PERMISSION_REQUEST
            )
        }
    }

    private fun goToParticularActivity() {
        // A missing key reads as false, so a fresh install goes to login.
        val isRegistered = sharedPref.getBoolean("IS_REGISTERED",false)

        if (isRegistered) {
            startActivity(Intent(this, HomeActivity::class.java))
        }else{
            startActivity(Intent(this, LoginActivity::class.java))
        }

        // Finishing removes this screen from the back stack, so Back from home or login does not
        // return here.
        finish()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // We have requested multiple permissions for camera and location, so all of them need to be
        // checked.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when(requestCode){
            // Example: grants [GRANTED, DENIED] fail the first check; if no rationale would be
            // shown for location any more, settings open, otherwise the snackbar shows. getOrNull
            // stops a grant array shorter than permissions, such as an empty one, from throwing;
            // it then matches nothing and falls to the snackbar.
            PERMISSION_REQUEST -> {
                // Request for camera permission and Location Permission.
                if (grantResults.size == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // Permission has been granted.
                    goToParticularActivity()
                } else if (permissions.indices.any { grantResults.getOrNull(it) == PackageManager.PERMISSION_DENIED &&
                            !shouldShowRequestPermissionRationaleCompat(permissions[it]) }) {
                    // Denied for good ("don't ask again"): only the app's settings page can grant it now.
                    redirectToSettingsPage(SETTING_REQUEST)
                } else {
                    // Permission request was denied.
                    layout.showSnackbar(getString(R.string.permission_denied), Snackbar.LENGTH_SHORT)
                }
            }
            // Reached from onActivityResult with empty arrays, so it ignores them and asks the
            // base check instead.
            SETTING_REQUEST -> {
                // Back from the app settings page.
                if (checkPermissionsGranted()) {
                    // Permission has been granted.
                    goToParticularActivity()
                } else {
                    // Permission request was denied.
                    layout.showSnackbar(getString(R.string.permission_denied), Snackbar.LENGTH_SHORT)
                }
            }
        }
    }

    /**
     * The settings page answers here, not through the permission result; its branch above reads
     * the permissions themselves.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code, including a cancel from Back, is forwarded, because leaving settings is
        // the only signal that the grants may have changed.
        if (requestCode == SETTING_REQUEST) onRequestPermissionsResult(requestCode, arrayOf(), IntArray(0))
    }

    private fun redirectToSettingsPage(requestCode: Int) {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // Opaque URI of the resource scheme and this app's package name; the details-settings
        // action uses it to choose which app's page to open.
        val uri = Uri.fromParts(getString(R.string.package_scheme), packageName, null)
        intent.data = uri
        // Started for a result so that returning lands in onActivityResult with the code the
        // caller passed, here SETTING_REQUEST.
        startActivityForResult(intent, requestCode)
    }

}
