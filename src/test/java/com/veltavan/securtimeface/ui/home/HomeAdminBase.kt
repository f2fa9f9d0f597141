package com.veltavan.securtimeface.ui.home

import android.Manifest
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.hardware.Camera
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.SnackbarContentLayout
import com.veltavan.securtimeface.AppTest
import com.veltavan.securtimeface.R
import com.veltavan.securtimeface.StandIn
import java.nio.file.Files
import java.time.Duration
import org.junit.Assert.assertNotEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog

/** A registered kiosk on the seed's device, in live mode, with its admin sign-in and popup menu. */
abstract class HomeAdminBase : AppTest() {
    lateinit var home: HomeActivity

    /** Starts the home screen; [seedChanges] are text replacements in the server's seed for this test. */
    fun startHome(vararg seedChanges: Pair<String, String>) {
        if (seedChanges.isNotEmpty()) {
            val seed = Files.createTempFile("seed", ".json")
            Files.writeString(seed, seedChanges.fold(Files.readString(StandIn.seed)) { text, (old, new) ->
                text.replace(old, new).also { assertNotEquals(text, it) } })
            server.reset(seed)
        }
        prefs.edit().putBoolean("IS_REGISTERED", true).putString("FIRE_BASE_TOKEN", "seed-kiosk-1")
            .putLong("USER_ACCOUNT_NO", 1001).putLong("USER_AFFILIATE_ID", 101).putLong("USER_BRANCH_ID", 11)
            .putLong("ORG_ID", 1).putBoolean("GEOFENCE_SETTING", true).commit()
        shadowOf(context as Application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
        ShadowCamera.clearCameraInfo()
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = 0 })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = 1 })
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // live mode has loaded the device details: the seed's local admin 1002 is stored
        waitUntil("device details") { home.viewModel.localAdminsLiveData.value?.isNotEmpty() == true }
    }

    fun <T : View> view(id: Int): T = home.findViewById(id)

    /** Whether the drawer is open once its slide has run. */
    val drawerOpen: Boolean get() = frames().let { view<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START) }

    /** Runs a second of frames, drawn as the screen would, so slides and settling animations finish. */
    fun frames() {
        val canvas = Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); home.window.decorView.draw(canvas) }
    }

    /** Taps the more button, types into the drawer's sign-in form and submits. */
    fun signIn(user: String, password: String) {
        view<View>(R.id.bt_more).performClick()
        view<TextView>(R.id.et_user_name).text = user
        view<TextView>(R.id.et_password).text = password
        view<View>(R.id.bt_submit).performClick()
    }

    /** The popup menu as shown: its list of visible item titles, or null when it isn't showing. */
    fun shownMenu(): ListView? =
        shadowOf(context as Application).latestPopupWindow?.takeIf { it.isShowing }?.contentView?.let { find(it) }

    fun shownTitles() = shownMenu()?.let { list -> (0 until list.adapter.count).map { list.adapter.getItem(it).toString() } }

    /** Taps the popup's item titled [title] (the popup opens by the more button if needed). */
    fun tapMenu(title: String) {
        if (shownMenu() == null) view<View>(R.id.bt_more).performClick()
        val list = shownMenu()!!
        val position = shownTitles()!!.indexOf(title)
        list.performItemClick(list.getChildAt(position), position, list.adapter.getItemId(position))
        idle()
    }

    fun idle() = waitUntil { true }

    /** The rows of the list [listId], all laid out, by the text of their [nameId] view. */
    fun rows(listId: Int, nameId: Int = R.id.tv_employee): Map<String, View> {
        val list = view<RecyclerView>(listId)
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 5000)
        return (0 until list.childCount).map { list.getChildAt(it) }.associateBy { it.findViewById<TextView>(nameId).text.toString() }
    }

    fun ticked(row: View?, id: Int = R.id.iv_ticked) = row!!.findViewById<View>(id).isShown

    /** The message of the dialog on screen, or null. */
    fun dialogMessage(): String? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        ?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** The text of the latest snackbar. */
    fun snackbarText(): String? =
        all(home.window.decorView).filterIsInstance<SnackbarContentLayout>().lastOrNull()?.messageView?.text?.toString()

    inline fun <reified T : View> find(root: View): T? = all(root).filterIsInstance<T>().firstOrNull()

    fun all(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
}
