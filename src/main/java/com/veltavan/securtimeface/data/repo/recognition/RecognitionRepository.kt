/*
 * Declares suspend operations that submit an image at a file path for face recognition or face
 * encoding, each returning a Resource-wrapped response.
 */
package com.veltavan.securtimeface.data.repo.recognition

import com.veltavan.securtimeface.data.db.tables.EmployeeDetail
import com.veltavan.securtimeface.data.model.faceRecognizer.FaceEncodingResponse
import com.veltavan.securtimeface.data.model.faceRecognizer.FaceRecognizerResponse
import com.veltavan.securtimeface.data.remote.network.Resource

interface RecognitionRepository {

    suspend fun recognizeService(kiosks: Map<String, String>, filePath: String): Resource<FaceRecognizerResponse>
    /**
     * employeeDetail may be null, and isForPhotoPunch defaults to false, so callers can omit it.
     */
    suspend fun recognizeSingleFaceWithEncodingService(employeeDetail: EmployeeDetail?,filePath: String,isForPhotoPunch: Boolean=false): Resource<FaceRecognizerResponse>
    suspend fun getFaceEncodingService(employeeAccountNo: Long, filePath: String): Resource<FaceEncodingResponse>

}
