/*
 * Covers the admin screen that maps employees to this kiosk: sign in, open it from the menu, tick
 * rows, send the mapping and compare with the fake server's kiosk record. Every check waits on the
 * list, because loading, filtering and reloading finish after the click. The filter sheet, the
 * search box and select all act on the same employee list, so each step starts from the state the
 * previous one left.
 */
package com.veltavan.securtimeface.ui.home

import android.view.View
import android.widget.CheckBox
import androidx.appcompat.widget.SearchView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.veltavan.securtimeface.R
import com.veltavan.securtimeface.data.repo.domain.OrganizationRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext

/** The admin maps the branch's employees to this device, filtered by branch. */
@RunWith(AndroidJUnit4::class)
class MapEmployeeTest : HomeAdminBase() {

    /**
     * Opening counts as done only once four employee rows are listed, so tests start from the full
     * unfiltered list.
     */
    private fun openMapEmployee() {
        startHome()
        signIn("admin", "admin123")
        waitUntil("the menu") { shownMenu() != null }
        tapMenu("Map Employee")
        waitUntil("the employees") { rows(R.id.rv_map_employee).size == 4 }
    }

    /**
     * Reads the first kiosk's mapped ids as a set, so their order on the server does not matter.
     */
    private fun mappedOnServer() = server.kiosks()[0].getAsJsonArray("mappedEmployees").map { it.asLong }.toSet()

    @Test
    fun mapsTheTickedEmployeesAndUnmapsTheUnticked() {
        openMapEmployee()
        // the device's mapped employees (1003, 1004) come first, ticked
        assertEquals(listOf("Meena Iyer", "John Dsouza", "Asha Rao", "Ravi Kumar"), rows(R.id.rv_map_employee).keys.toList())
        // Ticks follow the row order, so the first two rows, the device's mapped employees, are
        // the ticked ones.
        assertEquals(listOf(true, true, false, false), rows(R.id.rv_map_employee).values.map { ticked(it) })
        rows(R.id.rv_map_employee)["Asha Rao"]!!.performClick()
        waitUntil("Asha ticked") { ticked(rows(R.id.rv_map_employee)["Asha Rao"]) }
        rows(R.id.rv_map_employee)["Meena Iyer"]!!.performClick()
        waitUntil("Meena unticked") { !ticked(rows(R.id.rv_map_employee)["Meena Iyer"]) }
        view<View>(R.id.bt_map_employee).performClick()
        waitUntil("the result") { dialogMessage() != null }
        assertEquals("Employee mapping updated successfully", dialogMessage())
        // 1003 and 1004 were mapped; ticking 1001 and unticking 1003 leaves 1001 and 1004.
        assertEquals(setOf(1001L, 1004L), mappedOnServer())
        // reloaded from the server's answer: the mapped ones first
        waitUntil("the reload") { rows(R.id.rv_map_employee).keys.take(2).toSet() == setOf("Asha Rao", "John Dsouza") }
        // After the reload the two newly mapped employees lead the list and are ticked.
        assertEquals(listOf(true, true, false, false), rows(R.id.rv_map_employee).values.map { ticked(it) })
    }

    @Test
    fun filtersByBranchSearchesAndSelectsAll() {
        openMapEmployee()
        // the affiliate's branches, as the device's registration stored them
        runBlocking(Dispatchers.IO) { GlobalContext.get().koin.get<OrganizationRepository>().fetchAffiliatesAndBranchesService() }
        // The filter panel is a bottom sheet, and its state shows whether the filter icon opened
        // it.
        val sheet = BottomSheetBehavior.from(view<View>(R.id.filter_fragment))
        view<View>(R.id.iv_filter).performClick()
        frames()
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.state)
        waitUntil("the branches") { rows(R.id.rv_filter_branch, R.id.tv_branch_name).size == 2 }
        rows(R.id.rv_filter_branch, R.id.tv_branch_name)["Whitefield"]!!.performClick()
        assertTrue(ticked(rows(R.id.rv_filter_branch, R.id.tv_branch_name)["Whitefield"], R.id.iv_check))
        // Whitefield alone has no employees here, and ticking any branch enables clear all.
        waitUntil("Whitefield's employees (none here)") { rows(R.id.rv_map_employee).isEmpty() }
        assertTrue(view<View>(R.id.bt_clear_all).isEnabled)
        rows(R.id.rv_filter_branch, R.id.tv_branch_name)["MG Road"]!!.performClick()
        // Ticking MG Road as well brings back all four, so ticked branches add up rather than
        // narrow the list.
        waitUntil("both branches' employees") { rows(R.id.rv_map_employee).size == 4 }
        view<View>(R.id.bt_clear_all).performClick()
        // Clear all reloads the list; the MG Road tick is checked only after the refresh ends.
        waitUntil("the reload") { !view<SwipeRefreshLayout>(R.id.srl_refresh).isRefreshing }
        assertFalse(ticked(rows(R.id.rv_filter_branch, R.id.tv_branch_name)["MG Road"], R.id.iv_check))
        // back closes the sheet, not the screen
        home.onBackPressedDispatcher.onBackPressed()
        frames()
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.state)
        // search by name, employee or enrolment id prefix
        val search = view<SearchView>(R.id.sv_employee)
        search.setQuery("jo", false)
        // jo matches one name and ENR003 one enrolment id, so both fields are searched by prefix.
        waitUntil("the search") { rows(R.id.rv_map_employee).keys == setOf("John Dsouza") }
        search.setQuery("ENR003", false)
        waitUntil("the search") { rows(R.id.rv_map_employee).keys == setOf("Meena Iyer") }
        // An empty query restores the full list before select all is tried.
        search.setQuery("", false)
        // select all ticks every row; mapping sends them all
        val selectAll = view<CheckBox>(R.id.cb_select_all)
        // Unchecked at first because only two of the four rows are ticked.
        assertFalse(selectAll.isChecked)
        selectAll.performClick()
        idle()
        assertTrue(rows(R.id.rv_map_employee).values.all { ticked(it) })
        view<View>(R.id.bt_map_employee).performClick()
        waitUntil("the result") { dialogMessage() != null }
        // With every row ticked, all four ids are sent.
        assertEquals(setOf(1001L, 1002L, 1003L, 1004L), mappedOnServer())
        // After the reload all four are mapped, so select all is shown checked.
        waitUntil("the reload") { selectAll.isChecked }
    }
}
