/*
 * Uploads punch records that were saved offline with a photo, running each photo through face
 * recognition first and sending the punch as SUCCESS or FAILED. doWork goes through the stored
 * records in order and stops at the first one that asks for a retry, so the records after it wait
 * for a later run. A record and its photo file are deleted only after the server answers CREATED;
 * every other outcome leaves them stored.
 */
package com.veltavan.securtimeface.data.worker

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.veltavan.securtimeface.data.db.dao.EmployeeDetailDao
import com.veltavan.securtimeface.data.db.dao.PunchRecordDao
import com.veltavan.securtimeface.data.db.tables.PunchRecord
import com.veltavan.securtimeface.data.remote.network.Resource
import com.veltavan.securtimeface.data.repo.punch.PunchRepository
import com.veltavan.securtimeface.data.repo.recognition.RecognitionRepository
import com.veltavan.securtimeface.util.ServerCodes
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.koin.core.KoinComponent
import org.koin.core.inject
import timber.log.Timber

class SavePhotoPunchWorker(
    context: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(context, workerParameters), KoinComponent {

    val sharedPref: SharedPreferences by inject()
    val punchRecordDao: PunchRecordDao by inject()
    val punchRepository: PunchRepository by inject()
    val recognitionRepository: RecognitionRepository by inject()
    val employeeDetailDao: EmployeeDetailDao by inject()

    /**
     * Both catch blocks turn any exception into a retry. Records already uploaded earlier in the
     * loop stay deleted. With five records and a failure on the third, two are gone and three
     * remain for the next run.
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        try {
            val photoPunchList = punchRecordDao.fetchOfflinePunchRecord()
            if (photoPunchList.isNullOrEmpty()) {
                return@withContext Result.success()
            }
            for (photoPunchDetail in photoPunchList) {
                try {
                    val result = validatePhotoAndSave(photoPunchDetail)
                    // The result is compared against a retry value. Any other outcome, success
                    // included, moves on to the next record.
                    if (result == Result.retry())
                        return@withContext Result.retry()
                } catch (e: Exception) {
                    Timber.d(e)
                    return@withContext Result.retry()
                }
            }
            Result.success()
        } catch (e: Exception) {
            Timber.d(e)
            Result.retry()
        }

    }


    /**
     * Any recognition response that arrives as success leads to an upload, whatever its status
     * code; the code only picks the SUCCESS or FAILED label. A null photoUrl throws here, and
     * doWork catches that as a retry.
     */
    private suspend fun validatePhotoAndSave(photoPunch: PunchRecord): Result {
        val result: Result
        val employee = employeeDetailDao.getEmployeeByAccountNo(photoPunch.employeeAccountNo)
        when (val response =
            recognitionRepository.recognizeSingleFaceWithEncodingService(
                employeeDetail = employee,
                filePath = photoPunch.photoUrl!!,
                isForPhotoPunch = true
            )) {
            is Resource.Success -> {
                when (response.data.status) {
                    ServerCodes.CODE_SUCCESS -> result = goToSavePhotoPunchService(photoPunch, "SUCCESS")
                    // Statuses 402 and 404 take the same path as every other code that is not
                    // CODE_SUCCESS.
                    402 -> {
                        result = goToSavePhotoPunchService(photoPunch, faceAuthStatus = "FAILED")
                    }
                    404 -> {
                        result = goToSavePhotoPunchService(photoPunch, faceAuthStatus = "FAILED")
                    }
                    else -> {
                        result = goToSavePhotoPunchService(photoPunch, faceAuthStatus = "FAILED")
                    }
                }
            }
            // Recognition failed (no network, server down): the record stays stored for a retry.
            else -> result = Result.retry()
        }
        // Any outcome other than a retry is reported as success.
        return if (result == Result.retry()) {
            Result.retry()
        } else {
            Result.success()
        }
    }

    private suspend fun goToSavePhotoPunchService(
        photoPunchDetail: PunchRecord,
        faceAuthStatus: String
    ): Result {
        // The repository builds the photo part and the form fields from the record.
        val requestBodies: Pair<MultipartBody.Part, Map<String, RequestBody>> =
            punchRepository.getRequestBodiesForPhotoPunch(photoPunchDetail)
        val attendanceImageFile: MultipartBody.Part = requestBodies.first
        val bodyHashMap: Map<String, RequestBody> = requestBodies.second
        when (val response =
            punchRepository.savePhotoPunchService(
                attendanceImageFile,
                bodyHashMap,
                faceAuthStatus
            )) {
            is Resource.Success -> {
                val httpStatus = response.data.httpStatus
                // Only the exact text CREATED counts as saved. Any other httpStatus keeps the
                // record and asks for a retry.
                if (httpStatus.contentEquals("CREATED")) {
                    // photoUrl is read as a URI and its path names the file to delete. The file is
                    // removed first, and then the database row.
                    val uri: Uri = Uri.parse(photoPunchDetail.photoUrl)
                    val file = File(uri.path)
                    file.delete()
                    punchRecordDao.delete(photoPunchDetail)
                    return Result.success()
                } else {
                    return Result.retry()
                }
            }
            else -> {
                return Result.retry()
            }
        }
    }
}
