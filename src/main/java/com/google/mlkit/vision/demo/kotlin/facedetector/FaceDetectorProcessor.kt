/*
 * Runs ML Kit face detection on camera images and hands one detected face, with the frame's
 * bitmap, to the callback given at construction. The detector classifies faces, giving smiling and
 * eyes-open probabilities. It skips faces narrower than 0.1 of the image width and tracks faces
 * across frames so each keeps an id. Failures are only logged, and stop closes the detector after
 * the base class stops.
 */
package com.google.mlkit.vision.demo.kotlin.facedetector

import android.content.Context
import android.graphics.Bitmap
import android.util.Log

import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetector
import com.google.mlkit.vision.face.FaceDetectorOptions
import com.veltavan.securtimeface.util.camera.GraphicOverlay
import com.veltavan.securtimeface.util.camera.VisionProcessorBase

class FaceDetectorProcessor(context: Context, val onFaceDetected: (Face, Bitmap?) -> Unit) :
    VisionProcessorBase<List<Face>>(context) {
    private val detector: FaceDetector = FaceDetection.getClient(
        FaceDetectorOptions.Builder()
            .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
            .setMinFaceSize(0.1f)
            .enableTracking()
            .build()
    )

    companion object {
        private const val TAG = "FaceDetectorProcessor"
    }

    override fun stop() {
        super.stop()
        detector.close()
    }

    override fun detectInImage(image: InputImage): Task<List<Face>> = detector.process(image)

    /**
     * An empty list invokes nothing. The bitmap, which may be null, is passed through unchanged,
     * and the overlay is unused.
     */
    override fun onSuccess(faces: List<Face>, graphicOverlay: GraphicOverlay, bitmap: Bitmap?) {
        // Only the first detected face is reported
        faces.firstOrNull()?.let { face ->
            onFaceDetected.invoke(face, bitmap)
        }
    }

    protected override fun onFailure(e: Exception) {
        Log.e(TAG, "Face detection failed $e")
    }
}
