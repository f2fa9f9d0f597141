/*
 * Drives the kiosk's live punch screen through camera frames, blinks and the upload queue, then
 * checks what the fake server received. Each test first gives faces to employees and sets
 * preferences, and only then opens live mode. A blink with the face index given to an employee
 * stands for that employee at the camera. uploadedPunch ties the upload run to the server's record
 * and expects exactly one punch per test.
 */
package com.veltavan.securtimeface.ui.home

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.provider.Settings
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.veltavan.securtimeface.CameraFrames
import com.veltavan.securtimeface.R
import com.veltavan.securtimeface.RecordingShadowCamera
import com.veltavan.securtimeface.util.ErrorMessages
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera

/** Punching in live mode, by face (1:N) or by QR code and a 1:1 face check, and from the punch-in/out screen. */
@RunWith(AndroidJUnit4::class)
class LiveModeTest : KioskTest() {
    private fun scan(qr: String) = CameraFrames.deliver(CameraFrames.qr(qr))

    /**
     * Runs the queued uploads, then polls the server; single() fails the test if no punch or more
     * than one punch arrived, so every caller expects exactly one.
     */
    private fun uploadedPunch() = runUploads().let {
        waitUntil("the punch upload") { server.punches().isNotEmpty() }
        server.punches().single()
    }

    @Test
    fun punchesByFaceOneToN() {
        // Face 0 goes to 1003 and face 1 to 1004, so blink(1) below must be matched to 1004 by the
        // 1:N search alone, with no QR code picked first.
        giveFace(1003, 0)
        giveFace(1004, 1)
        prefs.edit().putBoolean("AUTH_MODE_ONE_TO_N", true).commit()
        val home = liveMode()
        blink(1)
        assertEquals("John Dsouza", nextDialog())
        val punch = uploadedPunch()
        assertEquals(1004L, punch["employeeAccountNo"].asLong)
        assertEquals("MG Road Office", punch["location"].asJsonObject["name"].asString)
        assertEquals("BOTH_IN_AND_OUT", punch["deviceDirections"].asString)
        // After the punch dialog the camera preview runs again, so the kiosk is ready for the next
        // person.
        assertTrue("live mode resumes", RecordingShadowCamera.last!!.isPreviewing)
        // After the toggle, the camera most recently opened must be id 0.
        home.findViewById<View>(R.id.ic_toggle_camera).performClick()
        assertEquals(0, ShadowCamera.getLastOpenedCameraId())
    }

    @Test
    fun oneToNRefusesAnUnknownFaceFakeGpsAManualClockAndNoInternet() {
        giveFace(1003, 0)
        prefs.edit().putBoolean("AUTH_MODE_ONE_TO_N", true).commit()
        liveMode()
        blink(1)
        // Only face 0 is enrolled here, so face 1 finds no match.
        assertEquals("Face not recognised", nextDialog())
        // an installed app that can mock the location, and no fake-GPS list from the server yet
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.mocklocation"
            requestedPermissions = arrayOf("android.permission.ACCESS_MOCK_LOCATION")
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.mocklocation" }
        })
        // Face 0 is known, so this refusal comes from the mock-location check alone.
        blink(0)
        assertEquals("Fake GPS detected, punch not allowed", nextDialog())
        // The mock-location app stays installed, yet the time message is shown, so the
        // automatic-time check is reported ahead of fake GPS.
        Settings.Global.putInt(context.contentResolver, Settings.Global.AUTO_TIME, 0)
        blink(0)
        assertEquals("Turn on automatic date, time and time zone to punch", nextDialog())
        // Both earlier conditions still hold, so the missing connection is reported ahead of them.
        goOffline()
        blink(0)
        assertEquals(ErrorMessages.MESSAGE_NO_INTERNET_CONNECTION, nextDialog())
    }

    @Test
    fun punchesByQrCodeThenFaceCheck() {
        giveFace(1003, 0)
        val home = liveMode()
        // Without the 1:N flag the QR code picks the employee first, and the face then only has to
        // match that one employee.
        scan("ACME-EMP-1003")
        waitUntil("the employee of the QR code") { home.findViewById<TextView>(R.id.tv_selected_employee).text == "Meena Iyer" }
        blink(0)
        assertEquals("Meena Iyer", nextDialog())
        assertEquals(1003L, uploadedPunch()["employeeAccountNo"].asLong)
    }

    @Test
    fun qrCodeRefusalsAndTheOfflinePhotoPunch() {
        giveFace(1003, 0)
        val home = liveMode()
        // 1001 is a known employee but not mapped to this device, while 9999 is not on the list at
        // all; each gets its own message.
        scan("ACME-EMP-1001")
        assertEquals("Employee not mapped", nextDialog())
        scan("ACME-EMP-9999")
        assertEquals("Employee not present", nextDialog())
        // Picking a name suggestion is the other way to choose the employee; clicking position 0
        // selects the single match.
        val search = home.findViewById<AutoCompleteTextView>(R.id.sv_search_employee)
        search.setText("Meena")
        waitUntil("the employee suggestion") { search.adapter.count == 1 }
        search.onItemClickListener.onItemClick(null, search, 0, 0)
        // Face 1 is not 1003's face 0, so the 1:1 check fails.
        blink(1)
        assertEquals("Face does not match", nextDialog())
        // 700 m north of the MG Road office, whose geofence has a radius of 500 m
        prefs.edit().putString("LOCATION_RESULT", "12.9779,77.5946").commit()
        scan("ACME-EMP-1003")
        blink(0)
        assertEquals("You are outside the geofence", nextDialog())

        // 12.9779 minus 12.9716 is 0.0063 degrees of latitude, about 700 m, outside the 500 m
        // radius; back at the office's own point the geofence check passes.
        prefs.edit().putString("LOCATION_RESULT", "12.9716,77.5946").commit()
        // Offline, the punch still shows success and is later sent as a photo punch instead of a
        // normal one, which the two server lists below tell apart.
        goOffline()
        scan("ACME-EMP-1003")
        blink(0)
        assertEquals("Meena Iyer", nextDialog())
        runUploads()
        waitUntil("the photo punch upload") { server.photoPunches().isNotEmpty() }
        assertEquals("SUCCESS", server.photoPunches().single()["faceAuthStatus"].asString)
        assertTrue(server.punches().isEmpty())
    }

    @Test
    fun punchInScreenPunchesInThenReturns() {
        giveFace(1003, 0)
        // With the punch-in/out flag the home screen opens on the punch choice instead of live
        // mode.
        prefs.edit().putBoolean("IS_PUNCH_IN_OUT_MODE", true).putBoolean("AUTH_MODE_ONE_TO_N", true).commit()
        val home = home()
        val nav = home.findNavController(R.id.nav_host_fragment)
        assertEquals(R.id.punchInOutFragment, nav.currentDestination!!.id)
        home.findViewById<View>(R.id.bt_punch_out).performClick()
        liveMode(home)
        // Ten seconds with no punch send the screen back to the punch choice; nothing is uploaded,
        // which the single() in uploadedPunch confirms later.
        after(10)
        assertEquals("back after 10 s without a punch", R.id.punchInOutFragment, nav.currentDestination!!.id)
        home.findViewById<View>(R.id.bt_punch_in).performClick()
        liveMode(home)
        blink(0)
        assertEquals("Meena Iyer", nextDialog())
        assertEquals(R.id.punchInOutFragment, nav.currentDestination!!.id)
        // The punch-in button fixes the direction to IN, where plain live mode sent
        // BOTH_IN_AND_OUT.
        assertEquals("IN", uploadedPunch()["deviceDirections"].asString)
    }
}
