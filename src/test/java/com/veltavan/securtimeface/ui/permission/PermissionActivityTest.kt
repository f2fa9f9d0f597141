/*
 * Tests the permission screen: Accept asks for camera and fine location together, and the answer
 * decides between routing on, a snackbar or the app settings page. acceptAndAnswer plays the
 * system's part by setting rationale flags, granting at package level and calling the result
 * callback directly. The registration flag in preferences chooses between login and home.
 */
package com.veltavan.securtimeface.ui.permission

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.veltavan.securtimeface.AppTest
import com.veltavan.securtimeface.R
import com.veltavan.securtimeface.ui.home.HomeActivity
import com.veltavan.securtimeface.ui.login.LoginActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Accept asks for the camera and fine location, then routes by registration or shows the denial. */
@RunWith(AndroidJUnit4::class)
class PermissionActivityTest : AppTest() {
    private val app get() = shadowOf(context as Application)
    /**
     * Order matters: the request must list camera, then location.
     */
    private val both = arrayOf(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)

    /** Taps Accept and answers the system's request with [results]; [rationale]: denied once before, not for good. */
    private fun acceptAndAnswer(vararg results: Int, rationale: Boolean = false): PermissionActivity {
        // A fresh activity on each call, so earlier results do not carry over.
        val activity = Robolectric.buildActivity(PermissionActivity::class.java).setup().get()
        both.forEach { shadowOf(context.packageManager).setShouldShowRequestPermissionRationale(it, rationale) }
        activity.findViewById<View>(R.id.bt_accept).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(PERMISSION_REQUEST, request.requestCode)
        assertArrayEquals(both, request.requestedPermissions)
        // Grants both at package level whenever any answer is a grant, so a mixed answer still
        // leaves both granted there.
        if (PERMISSION_GRANTED in results) app.grantPermissions(*both)
        // The result is delivered to the activity by hand.
        activity.onRequestPermissionsResult(PERMISSION_REQUEST, both, results)
        return activity
    }

    private fun snackbarTexts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { snackbarTexts(v.getChildAt(it)) }
        else if (v.id == com.google.android.material.R.id.snackbar_text) listOf((v as TextView).text.toString())
        else emptyList()

    @Test
    fun grantedGoesToLoginOrHomeWhenRegistered() {
        val activity = acceptAndAnswer(PERMISSION_GRANTED, PERMISSION_GRANTED)
        assertEquals(LoginActivity::class.java.name, app.nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)

        prefs.edit().putBoolean("IS_REGISTERED", true).commit()
        // Permissions were granted by the first run, so Accept routes at once with no request.
        val again = Robolectric.buildActivity(PermissionActivity::class.java).setup().get()
        again.findViewById<View>(R.id.bt_accept).performClick()
        assertEquals(HomeActivity::class.java.name, app.nextStartedActivity.component!!.className)
        assertTrue(again.isFinishing)
    }

    @Test
    fun deniedShowsTheSnackbarAndStaysThenDeniedForGoodOpensTheSettingsPage() {
        // Rationale true means denied before but not for good, so the app only shows the snackbar.
        val activity = acceptAndAnswer(PERMISSION_GRANTED, PERMISSION_DENIED, rationale = true)
        val denied = context.getString(R.string.permission_denied)
        waitUntil("the snackbar") { denied in snackbarTexts(activity.window.decorView) }
        assertNull(app.nextStartedActivity.component) // only the system's permission dialog was started
        assertFalse(activity.isFinishing)

        // "Don't ask again": the app's settings page, and back from it with both allowed, the app goes on
        app.denyPermissions(*both)
        // Both denied with no rationale counts as denied for good and opens the settings page.
        val again = acceptAndAnswer(PERMISSION_DENIED, PERMISSION_DENIED)
        val settings = app.nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // The settings intent targets this app's own package.
        assertEquals(context.packageName, settings.data!!.schemeSpecificPart)
        app.grantPermissions(*both)
        // The result code does not matter: on return the permissions are checked again and, now
        // granted, the app goes on to login.
        shadowOf(again).receiveResult(settings, Activity.RESULT_CANCELED, null)
        assertEquals(LoginActivity::class.java.name, app.nextStartedActivity.component!!.className)
        assertTrue(again.isFinishing)
    }
}
