/*
 * Multipart calls to a face-recognition endpoint supplied per call through @Url instead of the
 * base URL, each authenticated by a faceApiKey header. One call returns an encoding for an
 * uploaded image; the other two send an image plus form fields and return a recognition result.
 */
package com.veltavan.securtimeface.data.remote.services

import com.veltavan.securtimeface.data.model.faceRecognizer.FaceEncodingResponse
import com.veltavan.securtimeface.data.model.faceRecognizer.FaceRecognizerResponse

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Response
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Url

interface   FaceRecognitionService {

    /**
     * Unlike the employee uploads, the file part here is non-null, so an image must always be
     * sent.
     */
    @POST
    @Multipart
    suspend fun getFaceEncodingService(
        @Url url: String, @Header("faceApiKey") faceApiKey: String, @Part file: MultipartBody.Part
    ): Response<FaceEncodingResponse>

    @POST
    @Multipart
    suspend fun recognizeFaceService(
        @Url url: String,
        @Header("faceApiKey") faceApiKey: String,
        @Part file: MultipartBody.Part,
        @PartMap map: Map<String, @JvmSuppressWildcards RequestBody>
    ): Response<FaceRecognizerResponse>

    @POST
    @Multipart
    suspend fun recognizeSingleFaceWithEncodingService(
        @Url url: String,
        @Header("faceApiKey") faceApiKey: String,
        @Part file: MultipartBody.Part,
        @PartMap map: Map<String, @JvmSuppressWildcards RequestBody>,
    ): Response<FaceRecognizerResponse>
}
