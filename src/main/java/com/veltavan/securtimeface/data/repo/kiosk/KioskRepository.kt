/*
 * Declares suspend operations that fetch and save kiosk device details as Resource-wrapped
 * results, plus a TensorFlow Lite check that classifies a Bitmap.
 */
package com.veltavan.securtimeface.data.repo.kiosk

import android.graphics.Bitmap
import com.veltavan.securtimeface.data.model.Response
import com.veltavan.securtimeface.data.model.kiosk.DeviceDetails
import com.veltavan.securtimeface.data.model.kiosk.SaveKioskDeviceRequest
import com.veltavan.securtimeface.data.remote.network.Resource
import org.tensorflow.lite.Interpreter

interface KioskRepository {
    suspend fun getDeviceDetailsService(): Resource<DeviceDetails>
    suspend fun getKioskId(): String
    suspend fun saveKioskDeviceService(kioskDeviceRequest: SaveKioskDeviceRequest): Resource<Response>
    suspend fun loadModelLabels(): List<String>
    suspend fun isVideoAttack(
        interpreter: Interpreter,
        labels: List<String>,
        image: Bitmap,
    ): Boolean
    /**
     * Returns a nullable Interpreter, so callers must handle null before passing it to
     * isVideoAttack along with the labels from loadModelLabels.
     */
    suspend fun initializeTensorFlowInterpreter(): Interpreter?
}
