/*
 * Drives SplashActivity under Robolectric and checks which activity it starts next.
 * nextScreenFromSplash builds and sets up a fresh splash, polls the shadow application until an
 * activity is started, checks that the splash is finishing, and returns the target class name.
 * Each test first changes the held permissions, the IS_REGISTERED preference or the server's
 * availability, then reads the route and the FAKE_GPS_DETAILS_JSON preference that the splash
 * writes.
 */
package com.veltavan.securtimeface.ui

import android.Manifest
import android.app.Application
import android.content.Intent
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.veltavan.securtimeface.AppTest
import com.veltavan.securtimeface.ui.home.HomeActivity
import com.veltavan.securtimeface.ui.login.LoginActivity
import com.veltavan.securtimeface.ui.permission.PermissionActivity
import com.veltavan.securtimeface.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The splash checks for an update (Play Core fails here), stores the fake-GPS list, then routes. */
@RunWith(AndroidJUnit4::class)
class SplashActivityTest : AppTest() {
    /**
     * The cast is needed because shadowOf on an Application exposes the queue of started
     * activities and the permission grants.
     */
    private val app get() = context as Application

    private fun nextScreenFromSplash(): String {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        var next: Intent? = null
        // nextStartedActivity takes the intent off the queue, so each call sees only what the new
        // splash started; waitUntil repeats the poll because the routing happens asynchronously.
        waitUntil("the splash to move on") { next = shadowOf(app).nextStartedActivity; next != null }
        assertTrue(splash.get().isFinishing)
        return next!!.component!!.className
    }

    @Test
    fun storesTheFakeGpsListThenAsksForPermissions() {
        assertEquals(PermissionActivity::class.java.name, nextScreenFromSplash())
        // A reachable server leads the splash to store a list containing this package name.
        assertTrue(prefs.getString("FAKE_GPS_DETAILS_JSON", "")!!.contains("com.android.development"))
    }

    @Test
    fun routesToLoginOrHomeByRegistrationOncePermissionsAreHeld() {
        // With both permissions held, the splash skips PermissionActivity and routes by
        // registration instead.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
        assertEquals(LoginActivity::class.java.name, nextScreenFromSplash())
        // commit writes synchronously, so the second splash built on the next line already reads
        // IS_REGISTERED as true.
        prefs.edit().putBoolean("IS_REGISTERED", true).commit()
        assertEquals(HomeActivity::class.java.name, nextScreenFromSplash())
    }

    @Test
    fun movesOnWhenTheServerIsDown() {
        server.setServerDown(true)
        assertEquals(PermissionActivity::class.java.name, nextScreenFromSplash())
        // When the server is down, the splash still moves on, but the list is never stored and the
        // lookup falls back to its default.
        assertEquals("", prefs.getString("FAKE_GPS_DETAILS_JSON", ""))
    }
}
