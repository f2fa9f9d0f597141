/*
 * Declares suspend operations that submit punches either as a plain request or as a multipart
 * photo upload, resolve a place name from coordinates, and hand a PunchRecord to
 * savePunchAndTriggerWorker.
 */
package com.veltavan.securtimeface.data.repo.punch

import com.veltavan.securtimeface.data.db.tables.PunchRecord
import com.veltavan.securtimeface.data.model.punch.SavePunchRequest
import com.veltavan.securtimeface.data.model.punch.SavePunchResponse
import com.veltavan.securtimeface.data.remote.network.Resource
import okhttp3.MultipartBody
import okhttp3.RequestBody

interface PunchRepository {
    suspend fun savePunchService(savePunchRequest: SavePunchRequest): Resource<SavePunchResponse>
    suspend fun savePhotoPunchService(file: MultipartBody.Part, map: Map<String, RequestBody>,
                                      faceAuthStatus: String): Resource<SavePunchResponse>
    /**
     * The Pair supplies the file part and the string-keyed body map that savePhotoPunchService
     * takes as its first two arguments; faceAuthStatus is passed separately.
     */
    suspend fun getRequestBodiesForPhotoPunch(photoPunchDetail: PunchRecord): Pair<MultipartBody.Part, HashMap<String, RequestBody>>
    suspend fun getLocationName(latitude: Double,longitude: Double): String
    suspend fun savePunchAndTriggerWorker(punchRecord: PunchRecord)
}
