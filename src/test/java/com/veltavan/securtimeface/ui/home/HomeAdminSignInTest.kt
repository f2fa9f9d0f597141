/*
 * Tests the kiosk's sign-in form through the HomeAdminBase helpers. startHome optionally rewrites
 * the server seed before it starts, and signIn fills and submits the drawer form. Each test then
 * waits for either the popup menu or a snackbar and checks IS_LOGGED_IN. The menu titles show
 * which rights the signed-in user received, and the seed edits either remove a local admin's
 * rights or change the id of the device's local admin.
 */
package com.veltavan.securtimeface.ui.home

import android.view.View
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.android.material.textfield.TextInputLayout
import com.veltavan.securtimeface.R
import com.veltavan.securtimeface.util.ErrorMessages
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The kiosk's admin and local-admin sign-in behind the more button, and the menu it opens. */
@RunWith(AndroidJUnit4::class)
class HomeAdminSignInTest : HomeAdminBase() {

    @Test
    fun adminSignsInAndGetsEveryMenuItem() {
        startHome()
        assertEquals("Scan QRcode", view<TextView>(R.id.tv_heading).text)
        view<View>(R.id.bt_more).performClick()
        // The first tap on the more button only opens the drawer with the form; the menu appears
        // only after a successful sign-in.
        assertTrue(drawerOpen)
        assertNull(shownMenu())
        signIn("admin", "admin123")
        waitUntil("the menu") { shownMenu() != null }
        assertEquals(listOf("Switch to Home", "Register Employee", "Map Employee", "Set Local Admin",
            "1:N Face Authentication", "Geofence", "Punch In/Out Mode"), shownTitles())
        // A successful sign-in closes the drawer, changes the heading to mode choice and clears
        // the user-name field.
        assertFalse(drawerOpen)
        assertEquals("Choose Mode", view<TextView>(R.id.tv_heading).text)
        assertEquals("", view<TextView>(R.id.et_user_name).text.toString())
        assertTrue(prefs.getBoolean("IS_LOGGED_IN", false))
    }

    @Test
    fun localAdminGetsOnlyTheItemsOfHisRights() {
        // Ravi (1002, not an admin: the server answers 400) is a local admin who may register faces only
        startHome("\"changeSettings\": true, \"registration\": true" to "\"changeSettings\": false, \"registration\": true",
            "\"mapUnMap\": true" to "\"mapUnMap\": false")
        signIn("ravi", "ravi123")
        waitUntil("the menu") { shownMenu() != null }
        // With changeSettings and mapUnMap set to false in the seed, only one item remains beyond
        // Switch to Home.
        assertEquals(listOf("Switch to Home", "Register Employee"), shownTitles())
        assertTrue(prefs.getBoolean("IS_LOGGED_IN", false))
    }

    @Test
    fun asksForBothFieldsAndShowsTheServersRefusal() {
        startHome()
        // The user name is validated first; the password error appears only once a user name is
        // given.
        signIn("", "")
        assertEquals("Enter a valid email", view<TextInputLayout>(R.id.til_user_name).error)
        signIn("admin", "")
        assertEquals("Enter a valid password", view<TextInputLayout>(R.id.til_password).error)
        server.setServerDown(true)
        signIn("admin", "admin123")
        waitUntil("the server-down message") { snackbarText() == ErrorMessages.MESSAGE_SERVER_DOWN }
        // The submit button stays visible after a server-down failure, so the form can be sent
        // again.
        assertEquals(View.VISIBLE, view<View>(R.id.bt_submit).visibility)
        server.setServerDown(false)
        // Each frames call advances 20 × 50 ms = 1 s of main-looper time, so three calls give the
        // snackbar 3 s to time out.
        repeat(3) { frames() } // the message times out
        assertNull(snackbarText())
        signIn("admin", "wrong")
        waitUntil("the refusal") { snackbarText() == "Invalid username or password" }
        assertNull(shownMenu())
        assertFalse(prefs.getBoolean("IS_LOGGED_IN", false))
    }

    @Test
    fun refusesANonAdminWhoIsNoLocalAdminOfThisDevice() {
        // String.replace changes every occurrence of id 1002 to 1003, so the signing-in user
        // matches no local admin of this device.
        startHome("{\"id\": 1002" to "{\"id\": 1003")
        signIn("ravi", "ravi123")
        waitUntil("the refusal") { snackbarText() != null }
        assertEquals("ravi is not an administrator", snackbarText())
        assertNull(shownMenu())
        assertFalse(prefs.getBoolean("IS_LOGGED_IN", false))
    }
}
