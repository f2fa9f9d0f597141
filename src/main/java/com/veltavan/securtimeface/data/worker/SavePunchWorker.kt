/*
 * Uploads locally stored punch records to the server in one batch as a background WorkManager job,
 * and deletes them locally once the server accepts them. doWork reads all pending records from the
 * DAO and turns each into a PunchRequest. Each request carries the seconds elapsed since the punch
 * and the saved messaging token. The list is then sent through PunchRepository. Any result other
 * than success asks WorkManager to retry, which leaves the records in place for the next run.
 */
package com.veltavan.securtimeface.data.worker

import android.content.Context
import android.content.SharedPreferences
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.veltavan.securtimeface.data.db.dao.PunchRecordDao
import com.veltavan.securtimeface.data.model.punch.PunchRequest
import com.veltavan.securtimeface.data.model.punch.SavePunchRequest
import com.veltavan.securtimeface.data.model.punch.UserLocation
import com.veltavan.securtimeface.data.remote.network.Resource
import com.veltavan.securtimeface.data.repo.punch.PunchRepository
import com.veltavan.securtimeface.util.DateUtil
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.KoinComponent
import org.koin.core.inject

class SavePunchWorker(context: Context, workerParameters: WorkerParameters) :
    CoroutineWorker(context, workerParameters), KoinComponent {

    val sharedPref : SharedPreferences by inject()
    val punchRecordDao : PunchRecordDao by inject()
    val punchRepository : PunchRepository by inject()

    override suspend fun doWork(): Result {
        return withContext(Dispatchers.IO) {
            val punchRecords = punchRecordDao.fetchPunchRecord()
            // With nothing queued, report success so WorkManager does not schedule a retry.
            if (punchRecords.isNullOrEmpty()) return@withContext Result.success()

            val punchList = ArrayList<PunchRequest>()
            punchRecords.forEach {
                // Age of the punch at upload time: a punch stored as 10:00:00 and uploaded at
                // 10:02:30 gives 150000 ms, so duration becomes "150".
                val durationInMilliseconds =
                    Date().getTime() - DateUtil.parseDate(it.punchTimeString, DateUtil.DATETIMEFORMAT_yyyyMMddhhmmss)
                        .getTime()
                val duration =
                    TimeUnit.MILLISECONDS.toSeconds(durationInMilliseconds).toString()

                punchList.add(
                    PunchRequest(
                        it.id,
                        it.deviceDirection ?: "BOTH_IN_AND_OUT",
                        it.employeeAccountNo,
                        UserLocation(it.locationLatitude,it.locationLongitude,it.location),
                        it.punchTimeString,
                        sharedPref.getString("FIRE_BASE_TOKEN", "") as String,
                        "FACE_APP",
                        duration,
                        "",
                        it.timeZoneId
                    )
                )
            }

            // Only the records fetched above are deleted on success, so punches stored during the
            // upload stay queued for the next run.
            when (val resource = punchRepository.savePunchService(SavePunchRequest(punchList))) {
                is Resource.Success -> {
                    // delete punch record
                    punchRecordDao.delete(punchRecords)
                    Result.success()
                }
                is Resource.Failure -> {
                    Result.retry()
                }
                else -> Result.retry()
            }
        }
    }
}
