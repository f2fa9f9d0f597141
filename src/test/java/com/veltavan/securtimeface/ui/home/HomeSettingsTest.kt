/*
 * Signs in as admin, toggles the two checkable device settings, and checks both the stored
 * preferences and the checked state of the menu items. It then returns to live mode and checks
 * that the heading reflects the settings. Finally, a punch makes the kiosk send its device
 * details, and the test reads the settings the server recorded for the kiosk.
 */
package com.veltavan.securtimeface.ui.home

import android.view.View
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.veltavan.securtimeface.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The admin's three device settings in the menu, and what they change. */
@RunWith(AndroidJUnit4::class)
class HomeSettingsTest : HomeAdminBase() {

    /**
     * The checked state is read from the activity's popupMenu object, so it can be checked whether
     * or not the popup is showing.
     */
    private fun checked(id: Int) = home.popupMenu.menu.findItem(id).isChecked
    private val heading get() = view<TextView>(R.id.tv_heading).text.toString()

    @Test
    fun togglesTheSettingsWhichTheNextDeviceDetailsCarry() {
        startHome()
        signIn("admin", "admin123")
        waitUntil("the menu") { shownMenu() != null }
        // GEOFENCE_SETTING starts as true because startHome stores it that way, while the one-to-N
        // mode starts unset.
        assertFalse(checked(R.id.auth_mode))
        assertTrue(checked(R.id.geofence_mode))
        tapMenu("1:N Face Authentication")
        tapMenu("Geofence")
        assertTrue(prefs.getBoolean("AUTH_MODE_ONE_TO_N", false) && checked(R.id.auth_mode))
        assertFalse(prefs.getBoolean("GEOFENCE_SETTING", true) || checked(R.id.geofence_mode))
        // back to live mode: the heading follows the authentication mode
        tapMenu("Switch to Home")
        assertEquals("Authenticate Face", heading)
        // in/out mode: live mode now starts from the punch in/out screen
        signIn("admin", "admin123")
        waitUntil("the menu") { shownMenu() != null }
        tapMenu("Punch In/Out Mode")
        assertTrue(prefs.getBoolean("IS_PUNCH_IN_OUT_MODE", false) && checked(R.id.in_out_mode))
        tapMenu("Switch to Home")
        assertEquals("Home", heading)
        view<View>(R.id.bt_punch_in).performClick()
        // Both the key and its value are checked because the server record arrives asynchronously
        // and may still hold an earlier settings object.
        waitUntil("the device details") { server.kiosks()[0]["settings"].asJsonObject.has("in-out-mode") &&
            server.kiosks()[0]["settings"].asJsonObject["in-out-mode"].asString == "true" }
        val settings = server.kiosks()[0]["settings"].asJsonObject
        // The expected values follow from the earlier taps: one-to-N was turned on and geofence
        // was turned off.
        assertEquals(listOf("true", "false"), listOf(settings["one-to-n"].asString, settings["geofence"].asString))
    }
}
