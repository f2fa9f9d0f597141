/*
 * Checks face registration two ways: an admin signs in from live mode and registers a chosen
 * employee, and an employee whose QR code has no face data is sent to the same screen. Both end by
 * reading the employee's face data from the fake server.
 */
package com.veltavan.securtimeface.ui.home

import android.content.DialogInterface
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.findNavController
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.veltavan.securtimeface.CameraFrames
import com.veltavan.securtimeface.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

/** An admin registers an employee's face; an employee without face data registers from live mode. */
@RunWith(AndroidJUnit4::class)
class RegisterEmpTest : KioskTest() {
    /**
     * Id of the nav host's current screen; the !! fails if navigation has no destination.
     */
    private fun HomeActivity.destination() = findNavController(R.id.nav_host_fragment).currentDestination!!.id

    /**
     * The employee's face data on the server, null when the field is absent; !! fails if the
     * employee is unknown.
     */
    private fun faceData(accountNo: Long) = server.employee(accountNo)!!["mobileKioskData"]?.asString

    @Test
    fun adminRegistersAnEmployeesFace() {
        // Kept as a controller so the activity can be paused, stopped and resumed later.
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = liveMode(controller.get())
        home.findViewById<View>(R.id.bt_more).performClick()
        home.findViewById<EditText>(R.id.et_user_name).setText("admin")
        home.findViewById<EditText>(R.id.et_password).setText("admin123")
        home.findViewById<View>(R.id.bt_submit).performClick()
        // Register appears in the menu only after the admin sign-in is accepted.
        waitUntil("the admin menu") { home.popupMenu.menu.findItem(R.id.registerEmpFragment).isVisible }
        home.popupMenu.menu.performIdentifierAction(R.id.registerEmpFragment, 0)
        waitUntil("the register screen") { home.destination() == R.id.registerEmpFragment }

        val search = home.findViewById<AutoCompleteTextView>(R.id.sv_search_employee)
        search.setText("Meena")
        waitUntil("the employee suggestion") { search.adapter.count == 1 }
        search.onItemClickListener.onItemClick(null, search, 0, 0)
        // the app goes to the background and comes back: the camera runs again
        controller.pause().stop()
        controller.restart().start().resume()
        val register = home.findViewById<View>(R.id.bt_register)
        // Register stays off until a frame with a face is delivered, even after the resume.
        assertFalse(register.isEnabled)
        CameraFrames.deliver(CameraFrames.face(true, 0))
        assertTrue(register.isEnabled)
        register.performClick()
        assertEquals("Face registered", nextDialog())
        assertTrue(faceData(1003)!!.isNotEmpty())
    }

    @Test
    fun employeeWithoutFaceDataRegistersFromLiveMode() {
        val home = liveMode()
        // No face was given to 1003 in this test, so the QR code leads to self-registration rather
        // than a punch.
        CameraFrames.deliver(CameraFrames.qr("ACME-EMP-1003"))
        waitUntil("self-registration") { home.destination() == R.id.registerEmpFragment }
        // The scanned employee is already filled in.
        assertEquals("Meena Iyer", home.findViewById<EditText>(R.id.sv_search_employee).text.toString())
        CameraFrames.deliver(CameraFrames.face(true, 0))
        home.findViewById<View>(R.id.bt_register).performClick()
        waitUntil("the success dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(context.getString(R.string.self_reg_success), dialog.findViewById<TextView>(android.R.id.message)!!.text)
        // Confirming the success dialog returns to live mode.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("live mode") { home.destination() == R.id.liveModeFragment }
        assertTrue(faceData(1003)!!.isNotEmpty())
    }
}
