/*
 * Sends a captured JPEG to a remote face API as a multipart upload for three operations:
 * recognizing a face against kiosk data, checking one face against an employee's own kiosk data,
 * and fetching a face encoding. Each public suspend method delegates to a private request builder
 * and turns any thrown exception into a Resource.Failure instead of letting it escape. Every
 * builder resolves the file from a URI path, calls the service with an endpoint suffix on
 * NetworkConfig.FACE_API_URL, and then maps the Retrofit response to a Resource. A non-null body
 * on an HTTP success is returned as Success whatever its status. The server-down code becomes
 * ServerDownException, and every other outcome becomes SomethingWrongException.
 */
package com.veltavan.securtimeface.data.repo.recognition

import com.veltavan.securtimeface.util.NetworkConfig
import androidx.core.net.toUri
import com.veltavan.securtimeface.data.db.dao.EmployeeDetailDao
import com.veltavan.securtimeface.data.db.tables.EmployeeDetail
import com.veltavan.securtimeface.data.model.faceRecognizer.FaceEncodingResponse
import com.veltavan.securtimeface.data.model.faceRecognizer.FaceRecognizerResponse
import com.veltavan.securtimeface.data.remote.network.Resource
import com.veltavan.securtimeface.data.remote.services.FaceRecognitionService
import com.veltavan.securtimeface.util.ServerCodes
import com.veltavan.securtimeface.util.extensions.ServerDownException
import com.veltavan.securtimeface.util.extensions.SomethingWrongException
import java.io.File
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Response

/**
 * employeeDetailDao is used only to attach a local employee record to successful results from the
 * kiosk-map recognition.
 */
class RecognitionRepositoryImpl(
    val faceRecognitionService: FaceRecognitionService,
    val employeeDetailDao: EmployeeDetailDao
) :
    RecognitionRepository {
    /**
     * The catch order matters because both network exceptions are IOException subclasses and would
     * otherwise fall into the generic Exception branch. An unknown host keeps its cause, a timeout
     * becomes a new exception without its cause, and anything else becomes
     * SomethingWrongException(null), including a null path from the builder.
     */
    override suspend fun recognizeService(
        kiosks: Map<String, String>,
        filePath: String
    ): Resource<FaceRecognizerResponse> {
        try {
            return recognizerServiceRequest(kiosks, filePath)
        } catch (e: UnknownHostException) {
            e.printStackTrace()
            return Resource.Failure(IOException("No internet connection", e))
        } catch (e: SocketTimeoutException) {
            e.printStackTrace()
            return Resource.Failure(SocketTimeoutException("Time out error"))
        } catch (e: Exception) {
            e.printStackTrace()
            return Resource.Failure(SomethingWrongException(null))
        }
    }

    /**
     * Errors are wrapped the same way as in recognizeService. Unlike the recognition calls, this
     * path never deletes the image file.
     */
    override suspend fun getFaceEncodingService(
        employeeAccountNo: Long,
        filePath: String
    ): Resource<FaceEncodingResponse> {
        try {
            return this.faceEncodingRequest(employeeAccountNo, filePath)
        } catch (e: UnknownHostException) {
            e.printStackTrace()
            return Resource.Failure(IOException("No internet connection", e))
        } catch (e: SocketTimeoutException) {
            e.printStackTrace()
            return Resource.Failure(SocketTimeoutException("Time out error"))
        } catch (e: Exception) {
            e.printStackTrace()
            return Resource.Failure(SomethingWrongException(null))
        }
    }

    /**
     * If employeeDetail or its mobileKioskData is null, the builder throws a NullPointerException,
     * which reaches the generic branch and is returned as SomethingWrongException.
     */
    override suspend fun recognizeSingleFaceWithEncodingService(
        employeeDetail: EmployeeDetail?,
        filePath: String,
        isForPhotoPunch: Boolean,
    ): Resource<FaceRecognizerResponse> {
        try {
            return singleRecognizerServiceRequest(employeeDetail, filePath, isForPhotoPunch)
        } catch (e: UnknownHostException) {
            e.printStackTrace()
            return Resource.Failure(IOException("No internet connection", e))
        } catch (e: SocketTimeoutException) {
            e.printStackTrace()
            return Resource.Failure(SocketTimeoutException("Time out error"))
        } catch (e: Exception) {
            e.printStackTrace()
            return Resource.Failure(SomethingWrongException(null))
        }
    }

    private suspend fun singleRecognizerServiceRequest(
        employeeDetail: EmployeeDetail?,
        filePath: String,
        isForPhotoPunch: Boolean,
    ):
            Resource<FaceRecognizerResponse> {
        val mediaType = "text/plain".toMediaTypeOrNull()
        // The employee's mobileKioskData is sent as the text part named "value". The !! assertion
        // throws when either the employee or the field is null.
        val value = RequestBody.create(mediaType, employeeDetail?.mobileKioskData!!)
        val uri = filePath.toUri()
        val file = File(uri.path!!)

        val fileBody = file.asRequestBody("image/jpeg".toMediaTypeOrNull())
        val part =
            MultipartBody.Part.createFormData("file", file.name, fileBody)

        val map = HashMap<String, RequestBody>()
        map["value"] = value
        val response: Response<FaceRecognizerResponse> =
            faceRecognitionService.recognizeSingleFaceWithEncodingService(
                NetworkConfig.FACE_API_URL + "recognizeSingleFaceWithEncoding",
                "YOUR_FACE_API_KEY",
                file = part,
                map
            )
        // The file is deleted only after a successful HTTP status. On an HTTP error the captured
        // image stays on disk.
        if (response.isSuccessful) {
            // photo punches keep the captured image
            if (!isForPhotoPunch)
                file.delete()
            val body = response.body()
            if (body != null) {
                // On a success status the caller's employee is attached to the body. Other
                // statuses are still returned as Success, so callers must check body.status
                // themselves.
                if (body.status == ServerCodes.CODE_SUCCESS) {
                    body.employeeDetail = employeeDetail
                    return Resource.Success(body)
                }
                return Resource.Success(body)
            }
        } else {
            if (response.code() == ServerCodes.CODE_SERVER_DOWN) {
                return Resource.Failure(ServerDownException())
            }
        }
        // This line is reached on any HTTP error other than server-down, and also on a success
        // with a null body, in which case errorBody() is null.
        return Resource.Failure(SomethingWrongException(response.errorBody()))
    }

    private suspend fun recognizerServiceRequest(
        map: Map<String, String>,
        filePath: String,
    ): Resource<FaceRecognizerResponse> {
        // only the first kiosk entry is sent
        var names = ""
        var values = ""
        // The loop takes only the first entry in the map's iteration order. An empty map sends
        // empty strings in both the "names" and "values" parts.
        for ((key, value) in map) {
            names = key
            values = value
            break
        }

        val uri = filePath.toUri()
        val file = File(uri.path!!)

        val fileBody = file.asRequestBody("image/jpeg".toMediaTypeOrNull())
        val part =
            MultipartBody.Part.createFormData("file", file.name, fileBody)

        val namesBody = names.toRequestBody("text/plain".toMediaTypeOrNull())
        val valuesBody = values.toRequestBody("text/plain".toMediaTypeOrNull())
        val textStringBinaryRequestBody: HashMap<String, RequestBody> = HashMap()
        textStringBinaryRequestBody["names"] = namesBody
        textStringBinaryRequestBody["values"] = valuesBody
        val response: Response<FaceRecognizerResponse> =
            faceRecognitionService.recognizeFaceService(
                NetworkConfig.FACE_API_URL + "recognizeFace",
                "YOUR_FACE_API_KEY",
                file = part,
                textStringBinaryRequestBody
            )
        if (response.isSuccessful) {
            // Unlike the single-face path, this deletion happens on every HTTP success, with no
            // photo-punch exception.
            file.delete()
            val body = response.body()
            if (body != null) {
                if (body.status == ServerCodes.CODE_SUCCESS) {
                    // The employee is looked up by the accountNo that the server returned. This
                    // local database read finishes before the result is returned.
                    body.employeeDetail = employeeDetailDao.getEmployeeByAccountNo(body.accountNo)
                    return Resource.Success(body)
                }
                return Resource.Success(body)
            }
        } else {
            if (response.code() == ServerCodes.CODE_SERVER_DOWN) {
                return Resource.Failure(ServerDownException())
            }

        }
        return Resource.Failure(SomethingWrongException(response.errorBody()))
    }



    /**
     * Only the image part is sent, with no text fields. The file stays on disk in every outcome.
     */
    private suspend fun faceEncodingRequest(
        id: Long,
        filePath: String,
    ): Resource<FaceEncodingResponse> {
        val uri = filePath.toUri()
        val file = File(uri.path!!)
        val fileBody = file.asRequestBody("image/jpeg".toMediaTypeOrNull())
        val binaryRequestBody = MultipartBody.Part.createFormData("file", file.name, fileBody)

        val response: Response<FaceEncodingResponse> =
            faceRecognitionService.getFaceEncodingService(
                NetworkConfig.FACE_API_URL + "getFaceEncoding",
                "YOUR_FACE_API_KEY",
                file = binaryRequestBody,

                )
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                // Both branches return the same Success, so a non-success status is passed to the
                // caller unchanged.
                if (body.status == ServerCodes.CODE_SUCCESS) {
                    return Resource.Success(body)
                }
                return Resource.Success(body)
            }
        } else {
            // Only the specific server-down code gets its own exception type. Every other HTTP
            // error code falls through to SomethingWrongException below.
            if (response.code() == ServerCodes.CODE_SERVER_DOWN) {
                return Resource.Failure(ServerDownException())
            }

        }
        return Resource.Failure(SomethingWrongException(response.errorBody()))
    }
}
