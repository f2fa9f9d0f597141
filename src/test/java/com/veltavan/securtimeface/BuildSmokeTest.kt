package com.veltavan.securtimeface

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin

/** Proves the build's output boots under Robolectric: the app manifest, resources.ap_, R and assets. */
@RunWith(AndroidJUnit4::class)
class BuildSmokeTest {
    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun bootsWithTheAppManifestAndResources() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        assertTrue(app is BaseApp)
        assertEquals(app.getString(R.string.app_name), app.packageManager.getApplicationLabel(app.applicationInfo))
        assertEquals(R.xml.home_nav_graph, R.navigation.home_nav_graph)
        assertTrue(app.resources.getXml(R.navigation.home_nav_graph).next() >= 0)
        assertTrue(app.assets.open("labels.txt").use { it.read() } >= 0)
        // a library R carries the app's value for a library resource
        assertEquals(R.attr.colorPrimary, com.google.android.material.R.attr.colorPrimary)
    }
}
