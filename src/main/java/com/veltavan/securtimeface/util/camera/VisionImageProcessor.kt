package com.veltavan.securtimeface.util.camera

import android.graphics.Bitmap
import androidx.camera.core.ImageProxy
import java.nio.ByteBuffer

/**
 * A frame processor: CameraSource feeds it NV21 camera frames; results go to the overlay and the
 * fragment named by fromWhichFrag.
 */
interface VisionImageProcessor {
    fun processBitmap(
        bitmap: Bitmap?,
        graphicOverlay: GraphicOverlay,
        cameraSourcePreview: CameraSourcePreview,
        fromWhichFrag: String
    )

    fun processByteBuffer(
        data: ByteBuffer?, frameMetadata: FrameMetadata?,
        graphicOverlay: GraphicOverlay, cameraSourcePreview: CameraSourcePreview,
        fromWhichFrag: String
    )

    fun processImageProxy(
        image: ImageProxy, graphicOverlay: GraphicOverlay,
        cameraSourcePreview: CameraSourcePreview, fromWhichFrag: String
    )

    /**
     * Stops the processor; it can't be restarted.
     */
    fun stop()
}
