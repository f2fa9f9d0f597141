package com.veltavan.securtimeface

import android.content.Context
import android.content.SharedPreferences
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import com.veltavan.securtimeface.util.SharedPref
import java.nio.file.Paths
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

/** One stand-in server per test JVM: the app's URL settings are read once, when first used. */
object StandIn {
    val seed = Paths.get("stubs/server/seed.json")
    val server: StandInServer by lazy {
        StandInServer.start(0, seed).also {
            System.setProperty("securtimeface.apiUrl", it.apiUrl())
            System.setProperty("securtimeface.faceApiUrl", it.faceApiUrl())
        }
    }
}

/** Base of the app's Robolectric tests: BaseApp starts Koin for each test, the server starts from its seed. */
abstract class AppTest {
    val server get() = StandIn.server
    val context: Context get() = ApplicationProvider.getApplicationContext()
    val prefs: SharedPreferences get() = context.getSharedPreferences(SharedPref.SHARED_PREF_NAME, Context.MODE_PRIVATE)

    @Before
    fun resetServer() {
        // Robolectric installs no content providers, so WorkManager's start-up initializer never runs.
        WorkManagerTestInitHelper.initializeTestWorkManager(context)
        server.reset(StandIn.seed)
    }

    @After
    fun stopApp() {
        stopKoin()
    }

    /** Runs the main looper until [done] holds: the app's work runs on its own threads and posts back. */
    fun waitUntil(what: String = "condition", timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }
}
