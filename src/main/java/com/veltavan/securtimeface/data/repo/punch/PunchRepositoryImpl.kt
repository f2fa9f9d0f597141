/*
 * Sends employee punches to the server, either at once through PunchService or later through
 * WorkManager after storing them with PunchRecordDao. The two public save methods wrap private
 * request methods and turn thrown network errors into Resource.Failure values, so callers get a
 * result instead of an exception. For a stored photo punch, getRequestBodiesForPhotoPunch builds
 * the multipart image and JSON parts that savePhotoPunchService then sends; it falls back to
 * getLocationName when no address was saved. Every request reads the account number, device token
 * and geofence flag from SharedPreferences at call time.
 */
package com.veltavan.securtimeface.data.repo.punch

import android.content.Context
import android.content.SharedPreferences
import android.location.Geocoder
import android.net.Uri
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.gson.Gson
import com.veltavan.securtimeface.data.db.dao.PunchRecordDao
import com.veltavan.securtimeface.data.db.tables.PunchRecord
import com.veltavan.securtimeface.data.model.punch.PunchRequest
import com.veltavan.securtimeface.data.model.punch.SavePunchRequest
import com.veltavan.securtimeface.data.model.punch.SavePunchResponse
import com.veltavan.securtimeface.data.model.punch.UserLocation
import com.veltavan.securtimeface.data.remote.network.Resource
import com.veltavan.securtimeface.data.remote.services.PunchService
import com.veltavan.securtimeface.data.worker.SavePhotoPunchWorker
import com.veltavan.securtimeface.data.worker.SavePunchWorker
import com.veltavan.securtimeface.util.DateUtil
import com.veltavan.securtimeface.util.ServerCodes
import com.veltavan.securtimeface.util.extensions.ServerDownException
import com.veltavan.securtimeface.util.extensions.SomethingWrongException
import java.io.File
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

class PunchRepositoryImpl(
    val punchService: PunchService,
    val sharedPref: SharedPreferences,
    val punchRecordDao: PunchRecordDao,
    val gson: Gson,
    val context: Context
) : PunchRepository {

    /**
     * The catch order matters: UnknownHostException and SocketTimeoutException are both
     * Exceptions, so putting the generic catch first would swallow them. A lost host becomes an
     * IOException with a no-internet message, a timeout becomes a new SocketTimeoutException
     * without its cause, and anything else becomes SomethingWrongException(null).
     */
    override suspend fun savePunchService(request: SavePunchRequest): Resource<SavePunchResponse> {
        return try {
            savePunchRequest(request)
        } catch (exception: UnknownHostException) {
            exception.printStackTrace()
            Resource.Failure(IOException("No internet connection", exception))
        } catch (exception: SocketTimeoutException) {
            exception.printStackTrace()
            Resource.Failure(SocketTimeoutException("Time out error"))
        } catch (exception: Exception) {
            exception.printStackTrace()
            Resource.Failure(SomethingWrongException(null))
        }
    }

    /**
     * The record is written first, and then the worker chain is enqueued with no initial delay, so
     * it can run as soon as a network connection exists.
     */
    override suspend fun savePunchAndTriggerWorker(punchRecord: PunchRecord) {
        punchRecordDao.insert(punchRecord)
        triggerOfflineWorker()
    }

    /**
     * Takes the image file from the path of photoPunchDetail.photoUrl; a URI with no path throws a
     * NullPointerException here.
     */
    override suspend fun getRequestBodiesForPhotoPunch(photoPunchDetail: PunchRecord): Pair<MultipartBody.Part, HashMap<String, RequestBody>> {
        val uri = Uri.parse(photoPunchDetail.photoUrl)
        val imageFile = File(uri!!.path!!)
        val imgBody = RequestBody.create("image/jpeg".toMediaTypeOrNull(), imageFile)
        val image = MultipartBody.Part.createFormData("file", imageFile.name, imgBody)


        val now = Date()
        val punchTime = photoPunchDetail.punchTimeString
        val punchDate = DateUtil.parseDate(punchTime, DateUtil.DATETIMEFORMAT_yyyyMMddhhmmss)
        // Seconds between the stored punch time and now. For a punch at 10:00:00 sent at 10:02:30
        // the difference is 150000 ms, sent as "150".
        val differenceTime = now.time - punchDate.time
        val secondsValue = TimeUnit.MILLISECONDS.toSeconds(differenceTime).toString()

        val punchDetails = HashMap<String, RequestBody>()

        val location = if (photoPunchDetail.location.isEmpty())
            getLocationName(photoPunchDetail.locationLatitude.toDouble(),
                photoPunchDetail.locationLongitude.toDouble())
        else photoPunchDetail.location

        // A null device direction is sent as "BOTH_IN_AND_OUT". The serial number is the stored
        // FIRE_BASE_TOKEN, or "" when none is saved.
        val punchReq = PunchRequest(
            mobileId = photoPunchDetail.id,
            deviceDirections = photoPunchDetail.deviceDirection
                ?: "BOTH_IN_AND_OUT",
            employeeAccountNo = photoPunchDetail.employeeAccountNo,
            location = UserLocation(
                photoPunchDetail.locationLatitude,
                photoPunchDetail.locationLongitude,
                location
            ),
            punchTimeString = photoPunchDetail.punchTimeString,
            serialNo = sharedPref.getString(
                "FIRE_BASE_TOKEN",
                ""
            ) as String,
            sourceOfPunch = "FACE_APP",
            elapsedTime = secondsValue,
            empPhotoUrl = null,
            timeZoneId = photoPunchDetail.timeZoneId
        )
        // The whole PunchRequest goes as a single JSON text part under the key "punchDetails",
        // next to the image part.
        punchDetails.put(
            "punchDetails",
            RequestBody.create(
                "text/plain".toMediaTypeOrNull(), gson.toJson(punchReq)
            )
        )
        return Pair(image, punchDetails)
    }


    /**
     * Maps exceptions the same way as savePunchService; server responses are turned into Resource
     * values by savePhotoPunchRequest.
     */
    override suspend fun savePhotoPunchService(
        file: MultipartBody.Part,
        map: Map<String, RequestBody>,
        faceAuthStatus: String
    ): Resource<SavePunchResponse> {
        return try {
            savePhotoPunchRequest(file, map, faceAuthStatus)
        } catch (exception: UnknownHostException) {
            exception.printStackTrace()
            Resource.Failure(IOException("No internet connection", exception))
        } catch (exception: SocketTimeoutException) {
            exception.printStackTrace()
            Resource.Failure(SocketTimeoutException("Time out error"))
        } catch (exception: Exception) {
            exception.printStackTrace()
            Resource.Failure(SomethingWrongException(null))
        }
    }

    /**
     * Asks for at most one result. Returns "" when the geocoder finds nothing or throws. For lines
     * "A" and "B" with locality "C", the result is "A \nB \nC\n".
     */
    override suspend fun getLocationName(latitude: Double, longitude: Double): String {
        var locationName = ""
        val geocoder = Geocoder(context, Locale.getDefault())
        try {
            val addresses = geocoder.getFromLocation(latitude, longitude, 1)
            if (addresses != null && addresses.isNotEmpty()) {
                val address = addresses[0]

                // Join all address lines, then the locality.
                val addressText = StringBuilder()
                (0..address.maxAddressLineIndex).forEach {
                    // Each address line is followed by " \n", and the locality, when the address has
                    // one, goes last on its own line.
                    addressText.append(address.getAddressLine(it).toString() + " \n")
                }
                address.locality?.let { addressText.append(it + "\n") }
                locationName = addressText.toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return locationName
    }

    /**
     * initialDelay is in seconds. Both requests need a connected network and retry with
     * exponential backoff that starts at 5 minutes.
     */
    private fun triggerOfflineWorker(initialDelay: Long = 0L) {
        val constraint = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        val savePunchWorkRequest = OneTimeWorkRequest.Builder(SavePunchWorker::class.java)
            .setBackoffCriteria(
                BackoffPolicy.EXPONENTIAL,  // linear or exponential
                5, TimeUnit.MINUTES
            )
            .setConstraints(constraint)
            .setInitialDelay(initialDelay, TimeUnit.SECONDS)
            .addTag("KioskPunch")
            .build()

        val savePhotoPunchWorkerRequest = OneTimeWorkRequest.Builder(SavePhotoPunchWorker::class.java)
            .setBackoffCriteria(
                BackoffPolicy.EXPONENTIAL,  // linear or exponential
                5, TimeUnit.MINUTES
            )
            .setConstraints(constraint)
            .setInitialDelay(initialDelay, TimeUnit.SECONDS)
            .addTag("FaceAppPhotoPunch")
            .build()

        // The two requests form the first step of one unique chain named "SavePunchWorkerService",
        // so they can run in parallel. REPLACE cancels any pending chain of that name, so repeated
        // calls leave only the newest pair queued.
        WorkManager.getInstance(context).beginUniqueWork(
            "SavePunchWorkerService",
            ExistingWorkPolicy.REPLACE,
            listOf(savePunchWorkRequest, savePhotoPunchWorkerRequest)
        ).enqueue()
    }

    /**
     * The account number defaults to 0, the token to "" and the geofence flag to true when they
     * are not stored.
     */
    private suspend fun savePunchRequest(request: SavePunchRequest): Resource<SavePunchResponse> {
        val response = punchService.savePunchApiService(
            userAccount = sharedPref.getLong("USER_ACCOUNT_NO", 0),
            deviceId = sharedPref.getString(
                "FIRE_BASE_TOKEN",
                ""
            ) as String,

            geofenceEnabled = sharedPref.getBoolean(
                "GEOFENCE_SETTING",
                true
            ),
            savePunchRequest = request
        )
        // A successful response with an empty body is still a failure. Only the server-down code
        // maps to ServerDownException; every other error code carries its error body in
        // SomethingWrongException.
        if (response.isSuccessful) {
            return response.body()?.let {
                Resource.Success(it)
            } ?: Resource.Failure(
                SomethingWrongException(response.errorBody())
            )
        } else if (response.code() == ServerCodes.CODE_SERVER_DOWN) {
            return Resource.Failure(ServerDownException())
        } else {
            return Resource.Failure(SomethingWrongException(response.errorBody()))
        }
    }

    /**
     * Reads the same preferences with the same defaults as savePunchRequest, and also passes the
     * multipart file, the detail parts and faceAuthStatus.
     */
    private suspend fun savePhotoPunchRequest(
        file: MultipartBody.Part,
        map: Map<String, RequestBody>,
        faceAuthStatus: String
    ): Resource<SavePunchResponse> {
        val response = punchService.savePhotoPunchApiService(
            userAccount = sharedPref.getLong("USER_ACCOUNT_NO", 0),
            deviceId = sharedPref.getString(
                "FIRE_BASE_TOKEN",
                ""
            ) as String,

            geofenceEnabled = sharedPref.getBoolean(
                "GEOFENCE_SETTING",
                true
            ),
            file = file,
            map = map,
            faceAuthStatus = faceAuthStatus
        )
        // Maps responses the same way as savePunchRequest: Success needs a non-null body, and
        // error codes other than the server-down code keep their error body.
        if (response.isSuccessful) {
            return response.body()?.let {
                Resource.Success(it)
            } ?: Resource.Failure(
                SomethingWrongException(response.errorBody())
            )
        } else if (response.code() == ServerCodes.CODE_SERVER_DOWN) {
            return Resource.Failure(ServerDownException())
        } else {
            return Resource.Failure(SomethingWrongException(response.errorBody()))
        }
    }
}
