/*
 * Walks the set-up screens of LoginActivity against the fake server: organisation lookup, admin
 * sign-in, then affiliate, branch and device-name registration, ending in HomeActivity. Helpers
 * look views up in whichever fragment the nav host shows now, so each step waits for the next
 * screen before touching its fields. Errors are read either from a text field's error, set at
 * once, or from a snackbar found by walking the window's view tree. Each test checks what reached
 * preferences and the server's kiosks, including that nothing is stored on a refusal.
 */
package com.veltavan.securtimeface.ui.login

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.android.material.textfield.TextInputLayout
import com.veltavan.securtimeface.AppTest
import com.veltavan.securtimeface.R
import com.veltavan.securtimeface.ui.home.HomeActivity
import com.veltavan.securtimeface.ui.login.login.LoginFragment
import com.veltavan.securtimeface.ui.login.org.OrganizationFragment
import com.veltavan.securtimeface.ui.login.register.RegisterFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The set-up a user runs in LoginActivity: organisation, admin sign-in, device registration. */
@RunWith(AndroidJUnit4::class)
class LoginActivityTest : AppTest() {
    /**
     * Kept so a test can pause, stop and restart the activity.
     */
    private lateinit var controller: ActivityController<LoginActivity>
    private val activity get() = controller.get()

    @Before
    fun launch() {
        // Stored before launch; it becomes the serial number of the kiosk the server records.
        prefs.edit().putString("FIRE_BASE_TOKEN", "kiosk-t1").commit()
        controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
    }

    /**
     * The fragment the nav host shows now; !! fails while no screen is up.
     */
    private fun current(): Fragment =
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!

    /**
     * Looks only inside the current screen, so ids from a previous screen are not found.
     */
    private fun <T : View> view(id: Int): T = current().requireView().findViewById(id)

    private fun type(id: Int, text: String) = view<EditText>(id).setText(text)

    private fun tap(id: Int) = view<View>(id).performClick()

    /**
     * Null when the field shows no error.
     */
    private fun error(id: Int) = view<TextInputLayout>(id).error?.toString()

    /**
     * Walks the view tree depth-first and keeps the text of every snackbar message view.
     */
    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else if (v.id == com.google.android.material.R.id.snackbar_text) listOf((v as TextView).text.toString())
        else emptyList()

    private fun waitForSnackbar(text: String) =
        waitUntil("snackbar \"$text\"") { text in texts(activity.window.decorView) }

    private fun waitForScreen(screen: Class<out Fragment>) =
        waitUntil(screen.simpleName) { screen.isInstance(current()) }

    /**
     * All spinner entries as text, with the placeholder at position 0 included.
     */
    private fun entries(id: Int): List<String> = view<Spinner>(id).adapter.let { a -> (0 until a.count).map { a.getItem(it).toString() } }

    /**
     * Idling the main looper lets the selection listener run before the test reads the fields that
     * depend on it.
     */
    private fun select(id: Int, position: Int) {
        view<Spinner>(id).setSelection(position)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun findOrganization(name: String) {
        type(R.id.et_organization, name)
        tap(R.id.bt_submit)
    }

    private fun signIn(user: String, password: String) {
        type(R.id.et_user_name, user)
        type(R.id.et_password, password)
        tap(R.id.bt_submit)
    }

    private fun toRegistration() {
        findOrganization("acme")
        waitForScreen(LoginFragment::class.java)
        signIn("admin", "admin123")
        waitForScreen(RegisterFragment::class.java)
        // Three entries: the placeholder and two affiliates.
        waitUntil("the affiliates") { entries(R.id.sp_affiliate).size == 3 }
    }

    @Test
    fun setsUpTheKioskFromOrganizationToRegistration() {
        findOrganization("acme")
        waitForScreen(LoginFragment::class.java)
        // The organisation is saved only after a successful lookup.
        assertEquals(1L, prefs.getLong("ORG_ID", 0))
        assertEquals("Acme Corporation", prefs.getString("ORG_NAME", null))
        assertEquals("Acme Corporation", view<TextView>(R.id.tv_sign_in).text.toString())

        signIn("admin", "admin123")
        waitForScreen(RegisterFragment::class.java)
        assertEquals(1001L, prefs.getLong("USER_ACCOUNT_NO", 0))
        assertTrue(prefs.getBoolean("IS_LOGGED_IN", false))

        waitUntil("the affiliates") { entries(R.id.sp_affiliate) == listOf("Select Affiliate", "Acme South", "Acme North") }
        // Position 1 is the first affiliate after the placeholder; its branches then load.
        select(R.id.sp_affiliate, 1)
        waitUntil("the branches") { entries(R.id.sp_branch) == listOf("Select Branch", "MG Road", "Whitefield") }
        // Position 2 is Whitefield, whose address fills the location field.
        select(R.id.sp_branch, 2)
        assertEquals("45 ITPL Main Road, Whitefield, Bengaluru 560066", view<EditText>(R.id.et_location).text.toString())
        type(R.id.et_device_name, "Whitefield Gate")
        tap(R.id.bt_register)

        val app = shadowOf(context as Application)
        // The next activity starts only after the server accepts the kiosk, so the test waits for
        // it.
        waitUntil("HomeActivity") { app.peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, app.nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
        // Whitefield is branch 12 of affiliate 101.
        assertEquals(12L, prefs.getLong("USER_BRANCH_ID", 0))
        assertEquals(101L, prefs.getLong("USER_AFFILIATE_ID", 0))
        assertTrue(prefs.getBoolean("IS_REGISTERED", false) && prefs.getBoolean("GEOFENCE_SETTING", false))
        // single fails unless exactly one kiosk has this serial.
        val kiosk = server.kiosks().single { it["serialNo"].asString == "kiosk-t1" }
        assertEquals("Whitefield Gate", kiosk["name"].asString)
        assertEquals(12L, kiosk["branchId"].asLong)
        assertEquals(1001L, kiosk["registeredBy"].asLong)
    }

    @Test
    fun organizationErrorsKeepTheUserOnTheScreen() {
        // An empty name is checked on the spot, so the error is read with no wait.
        findOrganization("")
        assertEquals(context.getString(R.string.error_org_empty), error(R.id.til_organization))
        // A known organisation without the kiosk feature and an unknown one are each refused by
        // snackbar.
        findOrganization("globex")
        waitForSnackbar(context.getString(R.string.error_kiosk_not_enabled))
        findOrganization("initech")
        waitForSnackbar("No organization named \"initech\"")
        assertTrue(current() is OrganizationFragment)
        assertFalse(prefs.contains("ORG_ID"))
    }

    @Test
    fun signInErrorsKeepTheUserOnTheScreen() {
        findOrganization("acme")
        waitForScreen(LoginFragment::class.java)
        // Fields are checked in order: user name, then password, then the server.
        signIn("", "")
        assertEquals(context.getString(R.string.enter_valid_email), error(R.id.til_user_name))
        signIn("admin", "")
        assertEquals(context.getString(R.string.enter_valid_password), error(R.id.til_password))
        signIn("admin", "wrong")
        waitForSnackbar("Invalid username or password")
        // Correct credentials for a non-admin are still refused.
        signIn("ravi", "ravi123")
        waitForSnackbar("ravi is not an administrator")
        assertTrue(current() is LoginFragment)
        assertFalse(prefs.getBoolean("IS_LOGGED_IN", false))
    }

    @Test
    fun registrationChecksItsFieldsInOrder() {
        toRegistration()
        // the app goes to the background and comes back: the spinners still follow the choices
        controller.pause().stop()
        controller.restart().start().resume()
        // Each tap reports only the first missing field: device name, affiliate, branch, then
        // location.
        tap(R.id.bt_register)
        waitForSnackbar("Enter Device Name")
        type(R.id.et_device_name, "Lobby")
        tap(R.id.bt_register)
        waitForSnackbar("select affiliate")
        // The second affiliate has a single branch.
        select(R.id.sp_affiliate, 2)
        waitUntil("the branches") { entries(R.id.sp_branch) == listOf("Select Branch", "Connaught Place") }
        tap(R.id.bt_register)
        waitForSnackbar("select branch")
        select(R.id.sp_branch, 1)
        // Choosing the branch filled the location, so it is cleared to reach the last check.
        type(R.id.et_location, "")
        tap(R.id.bt_register)
        waitForSnackbar("Enter Location Name")
        assertFalse(prefs.getBoolean("IS_REGISTERED", false))
        // No refused attempt reached the server.
        assertTrue(server.kiosks().none { it["serialNo"].asString == "kiosk-t1" })
    }
}
