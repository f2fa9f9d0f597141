package com.veltavan.securtimeface.data.worker

import android.content.Context
import android.content.Intent
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.Tasks
import com.veltavan.securtimeface.util.receivers.AppUpdateLiveDataReceiver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Asks Play for an app update and, when one is available, sends the AppUpdateLiveDataReceiver
 * broadcast. A failed check leaves nothing to do, so every run succeeds.
 */
class AppUpdateWorker(
    context: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(context, workerParameters) {

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        try {
            // Tasks.await blocks, so it runs here on IO, not on the main thread.
            val appUpdateInfo = Tasks.await(AppUpdateManagerFactory.create(applicationContext).appUpdateInfo)
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                applicationContext.sendBroadcast(Intent(AppUpdateLiveDataReceiver.INTENT_FILTER))
            }
        } catch (e: Exception) {
            Timber.d(e)
        }
        Result.success()
    }
}
