/*
 * Runs punch records through the app's Koin-provided repositories and WorkManager workers against
 * the test server, then checks what the server received, what is left in the punch table and
 * whether the photo file remains. Before each test, prefs hold a registered kiosk: account,
 * affiliate, branch and device token. The first test saves punches through the repository and lets
 * the enqueued unique work run by meeting each item's constraints in turn. The other two call one
 * worker's doWork directly, first with the server down and then, in the last test, with it up
 * again.
 */
package com.veltavan.securtimeface.data

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.gson.JsonObject
import com.veltavan.securtimeface.AppTest
import com.veltavan.securtimeface.data.db.dao.PunchRecordDao
import com.veltavan.securtimeface.data.db.tables.PunchRecord
import com.veltavan.securtimeface.data.remote.network.Resource
import com.veltavan.securtimeface.data.repo.employee.EmployeeRepository
import com.veltavan.securtimeface.data.repo.punch.PunchRepository
import com.veltavan.securtimeface.data.repo.recognition.RecognitionRepository
import com.veltavan.securtimeface.data.worker.SavePhotoPunchWorker
import com.veltavan.securtimeface.data.worker.SavePunchWorker
import com.veltavan.securtimeface.util.DateUtil
import java.io.File
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.annotation.GraphicsMode

/** Stored punches reach the server through the app's workers (Koin-injected) and leave the device. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PunchUploadTest : AppTest() {
    /**
     * Resolved lazily from Koin's global context, the same container the repositories and workers
     * draw from.
     */
    private val punches by lazy { GlobalContext.get().koin.get<PunchRecordDao>() }

    @Before
    fun registeredKiosk() {
        // commit writes synchronously, so the identity is in place before any repository reads it.
        // The token "seed-kiosk-1" is expected back as the uploaded deviceId.
        prefs.edit().putLong("USER_ACCOUNT_NO", 1001).putLong("USER_AFFILIATE_ID", 101)
            .putLong("USER_BRANCH_ID", 11).putString("FIRE_BASE_TOKEN", "seed-kiosk-1").commit()
    }

    /**
     * Runs a suspend block on Dispatchers.IO and blocks until it returns its value, keeping DAO
     * and network work off the test thread.
     */
    private fun <T> onIo(block: suspend () -> T) = runBlocking(Dispatchers.IO) { block() }

    /** A face photo saved the way HomeActivity.bitmapToFile saves the camera's frame. */
    private fun facePhoto(other: Boolean = false): String {
        // A 480×640 frame with a dark background. The default variant draws a skin-coloured oval
        // where a face would be. The other variant draws a rectangle lower and to the left
        // instead, keeping the same two dark eye circles; the last test expects it to count as a
        // different face.
        val bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply {
            drawColor(Color.rgb(30, 40, 60))
            val skin = Paint().apply { color = Color.rgb(224, 172, 105) }
            val dark = Paint().apply { color = Color.rgb(20, 20, 20) }
            if (other) drawRect(20f, 300f, 220f, 620f, skin) else drawOval(RectF(140f, 160f, 340f, 460f), skin)
            drawCircle(200f, 270f, 14f, dark)
            drawCircle(280f, 270f, 14f, dark)
        }
        // The file goes in the app-private "my_sub_dir" directory, under a random UUID name, so
        // every call makes a new file. JPEG quality is 100.
        val file = File(context.getDir("my_sub_dir", Context.MODE_PRIVATE), "${UUID.randomUUID()}.jpeg")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return file.path
    }

    /** Employee 1003's face registered as the admin does it: encoding from the face service, then saveEmployeeKiosk. */
    private fun registerFace() = onIo {
        // Employee details are fetched first so employee 1003 exists locally. The cast on the
        // encoding fails the test if the face service does not answer with Success.
        val employees = GlobalContext.get().koin.get<EmployeeRepository>()
        employees.fetchEmployeeDetailsService()
        val photo = facePhoto()
        val encoding = GlobalContext.get().koin.get<RecognitionRepository>().getFaceEncodingService(1003, photo) as Resource.Success
        assertTrue(employees.saveEmployeeKioskService("1003", encoding.data.value, photo, false) is Resource.Success)
    }

    /**
     * A new random UUID per call keeps punches distinct. The time is now, and the last field "IN"
     * is expected back as deviceDirections.
     */
    private fun punch(photoUrl: String?) = PunchRecord(
        UUID.randomUUID().toString(), 1003, "MG Road Office", "12.9716", "77.5946",
        DateUtil.formatDate(Date(), DateUtil.DATETIMEFORMAT_yyyyMMddhhmmss), "NO", "Asia/Kolkata", photoUrl, null, "IN"
    )

    /**
     * Builds the worker directly and calls doWork, bypassing WorkManager's queue and constraints,
     * and returns its Result.
     */
    private inline fun <reified W : CoroutineWorker> runWorker() = onIo { TestListenableWorkerBuilder<W>(context).build().doWork() }

    /**
     * Reads one string field from each recorded request body. A missing field makes Gson's get
     * return null, so asString throws.
     */
    private fun List<JsonObject>.field(name: String) = map { it[name].asString }

    @Test
    fun savedPunchesAreUploadedByTheWorkerChainAndLeaveTheDevice() {
        // The registered face matches the default facePhoto, so the photo punch is expected to be
        // uploaded with status SUCCESS.
        registerFace()
        val online = punch(null)
        val photo = punch(facePhoto())
        onIo {
            val repository = GlobalContext.get().koin.get<PunchRepository>()
            // Stores each punch and enqueues upload work. The loop below expects two items under
            // the unique name "SavePunchWorkerService", one per tag.
            repository.savePunchAndTriggerWorker(online)
            repository.savePunchAndTriggerWorker(photo)
        }
        // the chain runs once the network is up: SavePunchWorker, then SavePhotoPunchWorker
        val work = WorkManager.getInstance(context)
        // The test driver exists only when WorkManager was initialised for testing; otherwise !!
        // throws.
        val driver = WorkManagerTestInitHelper.getTestDriver(context)!!
        // Tags are handled in chain order. A chained item does not run until the one before it has
        // succeeded, so each is released and awaited before the next.
        for (tag in listOf("KioskPunch", "FaceAppPhotoPunch")) {
            // single fails the test unless exactly one work item carries the tag.
            val id = work.getWorkInfosForUniqueWork("SavePunchWorkerService").get().single { tag in it.tags }.id
            // Marks every constraint of this item met (the network requirement among them), which
            // lets it run.
            driver.setAllConstraintsMet(id)
            // Waits until WorkManager reports this item SUCCEEDED.
            waitUntil("$tag to finish") { work.getWorkInfoById(id).get().state == WorkInfo.State.SUCCEEDED }
        }
        // One online punch reached the server, identified by the punch id as mobileId.
        assertEquals(listOf(online.id), server.punches().field("mobileId"))
        assertEquals(listOf("IN"), server.punches().field("deviceDirections"))
        assertEquals(listOf("seed-kiosk-1"), server.punches().field("deviceId"))
        // The photo punch went to the separate photo endpoint.
        assertEquals(listOf(photo.id), server.photoPunches().field("mobileId"))
        assertEquals(listOf("SUCCESS"), server.photoPunches().field("faceAuthStatus"))
        // Both queries together must be empty: the online and the photo punch were removed after
        // upload.
        assertEquals(0, onIo { punches.fetchPunchRecord().size + punches.fetchOfflinePunchRecord().size })
        // The photo file is removed along with its record.
        assertFalse(File(photo.photoUrl!!).exists())
    }

    @Test
    fun aFailedUploadKeepsThePunchAndRetries() {
        val online = punch(null)
        // Inserted directly, so nothing is enqueued and only the doWork call below acts on it.
        onIo { punches.insert(online) }
        server.setServerDown(true)
        // With the server down, the worker asks WorkManager to retry instead of failing.
        assertEquals(Result.retry(), runWorker<SavePunchWorker>())
        // The record is still there unchanged, and the server received nothing.
        assertEquals(listOf(online), onIo { punches.fetchPunchRecord() })
        assertTrue(server.punches().isEmpty())
    }

    @Test
    fun photoPunchWaitsForTheFaceServiceThenGoesOutMarkedFailedForAnotherFace() {
        registerFace()
        // other = true draws a face unlike the registered one.
        val photo = punch(facePhoto(other = true))
        onIo { punches.insert(photo) }
        server.setServerDown(true)
        // The face service is unreachable, so the photo worker asks to retry and keeps both the
        // record and its file.
        assertEquals(Result.retry(), runWorker<SavePhotoPunchWorker>())
        assertEquals(listOf(photo), onIo { punches.fetchOfflinePunchRecord() })
        assertTrue(File(photo.photoUrl!!).exists())

        server.setServerDown(false)
        // With the server back, a face mismatch does not keep the punch: it is uploaded marked
        // FAILED, then its row and file are removed.
        assertEquals(Result.success(), runWorker<SavePhotoPunchWorker>())
        assertEquals(listOf("FAILED"), server.photoPunches().field("faceAuthStatus"))
        assertEquals(0, onIo { punches.fetchOfflinePunchRecord().size })
        assertFalse(File(photo.photoUrl!!).exists())
    }
}
