package com.veltavan.securtimeface.ui.home

import android.view.View
import android.widget.CheckBox
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.veltavan.securtimeface.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog

/** The admin chooses the device's local admins and their rights. */
@RunWith(AndroidJUnit4::class)
class SetLocalAdminTest : HomeAdminBase() {

    private fun row(name: String) = rows(R.id.rv_employees)[name]!!
    private fun box(name: String, id: Int) = row(name).findViewById<CheckBox>(id)

    /** The server's local admins of this device: id to its rights (change settings, registration, map). */
    private fun localAdminsOnServer() = server.kiosks()[0].getAsJsonArray("mappedLocalAdmins").map { it.asJsonObject }
        .associate { a -> a["id"].asLong to listOf("changeSettings", "registration", "mapUnMap").map { a[it].asBoolean } }

    private fun save() {
        ShadowDialog.getLatestDialog()?.dismiss()
        view<View>(R.id.bt_save).performClick()
        waitUntil("the result") { dialogMessage() != null }
        assertEquals("Local admins updated successfully", dialogMessage())
    }

    @Test
    fun setsLocalAdminsWithTheirRightsAndRemovesThem() {
        startHome()
        signIn("admin", "admin123")
        waitUntil("the menu") { shownMenu() != null }
        tapMenu("Set Local Admin")
        // the device's local admin first, ticked, with his rights; then the other employees marked admin
        waitUntil("the employees") { rows(R.id.rv_employees).keys.toList() == listOf("Ravi Kumar", "Asha Rao") }
        assertTrue(ticked(row("Ravi Kumar")))
        assertTrue(listOf(R.id.cb_change_settings, R.id.cb_registration, R.id.cb_map_unmap).all { box("Ravi Kumar", it).isChecked })
        assertFalse(ticked(row("Asha Rao")) || box("Asha Rao", R.id.cb_map_unmap).isShown)
        // Asha becomes a local admin who may map employees; Ravi may no longer register faces
        row("Asha Rao").performClick()
        waitUntil("Asha ticked") { ticked(row("Asha Rao")) && box("Asha Rao", R.id.cb_map_unmap).isShown }
        box("Asha Rao", R.id.cb_map_unmap).performClick()
        box("Ravi Kumar", R.id.cb_registration).performClick()
        idle()
        save()
        assertEquals(mapOf(1002L to listOf(true, false, true), 1001L to listOf(false, false, true)), localAdminsOnServer())
        waitUntil("the reload") { !view<SwipeRefreshLayout>(R.id.srl_refresh).isRefreshing }
        assertTrue(ticked(row("Asha Rao")) && box("Asha Rao", R.id.cb_map_unmap).isChecked)
        assertFalse(box("Ravi Kumar", R.id.cb_registration).isChecked)
        // Ravi is no longer a local admin
        row("Ravi Kumar").performClick()
        waitUntil("Ravi unticked") { !ticked(row("Ravi Kumar")) }
        save()
        assertEquals(setOf(1001L), localAdminsOnServer().keys)
        // select all makes every listed employee a local admin
        waitUntil("the reload") { !view<SwipeRefreshLayout>(R.id.srl_refresh).isRefreshing }
        view<CheckBox>(R.id.cb_select_all).performClick()
        idle()
        assertTrue(ticked(row("Ravi Kumar")) && ticked(row("Asha Rao")))
        save()
        assertEquals(setOf(1001L, 1002L), localAdminsOnServer().keys)
    }
}
