/*
 * Runs a subclass detector on camera frames and routes its results. Byte-buffer frames pass
 * through a one-slot queue: the newest frame is stored, moved into a processing slot, and each
 * finished detection pulls the next one, so frames that arrive during a detection replace each
 * other. CameraX and bitmap frames go straight to requestDetectInImage. Its callbacks run on the
 * main thread through a ScopedExecutor, update latency counters, redraw the overlay and decide
 * whether onSuccess is called. stop() shuts that executor down.
 */
package com.veltavan.securtimeface.util.camera

import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.os.SystemClock
import android.widget.Toast
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageProxy
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskExecutors
import com.google.mlkit.vision.barcode.Barcode
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.veltavan.securtimeface.util.ui.BitmapUtils
import java.io.File
import java.nio.ByteBuffer
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicInteger

/**
 * Abstract base class for vision frame processors. Subclasses need to implement [ ][.onSuccess] to define what they want to do with the detection results and [ ][.detectInImage] to specify the detector object.
 *
 * @param <T> The type of the detected feature.
</T> */
abstract class VisionProcessorBase<T>(val context: Context) : VisionImageProcessor {
    // To keep the latest images and its metadata.
    private var latestImage: ByteBuffer? = null
    /**
     * Slot for the newest byte-buffer frame not yet started; a frame arriving before it is taken
     * overwrites it.
     */
    private var latestImageMetaData: FrameMetadata? = null

    // To keep the images and metadata in process.
    private var processingImage: ByteBuffer? = null
    /**
     * Non-null while a byte-buffer frame is in detection; they go back to null only when
     * processLatestImage finds the latest slot empty.
     */
    private var processingMetaData: FrameMetadata? = null
    /**
     * Wraps the main-thread executor, so every detection callback below runs on the main thread
     * and is skipped after stop().
     */
    private val executor: ScopedExecutor

    // Whether this processor is already shut down
    private var isShutdown = false

    private var framesPerSecond = 0
    // Counted on the main thread and reset on the timer's thread
    internal val frameProcessedInOneSecondInterval = AtomicInteger()
    private val fpsTimer: Timer
    private var activityManager: ActivityManager? = null
    /**
     * Eye-open values kept from the last frame with both eyes closed; 0.9 is the reset value,
     * meaning no closure is pending.
     */
    private var leftEyeOpenProbability = 0.9f
    private var rightEyeOpenProbability = 0.9f

    private var dir: File
    /**
     * Latency statistics of successful detections, in milliseconds; stop() resets only numRuns and
     * totalRunMs.
     */
    internal var numRuns = 0
    internal var totalRunMs = 0L
    internal var maxRunMs = 0L
    internal var minRunMs = 0L

    init {
        activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        dir = context.getDir("my_sub_dir", Context.MODE_PRIVATE)

        fpsTimer = Timer()
        executor = ScopedExecutor(TaskExecutors.MAIN_THREAD)
        minRunMs = Long.MAX_VALUE

        // Every 1000 ms, starting at once, getAndSet moves the counter into framesPerSecond and
        // zeroes it atomically, so no increment is lost between read and reset.
        fpsTimer.scheduleAtFixedRate(
            object : TimerTask() {
                override fun run() {
                    framesPerSecond = frameProcessedInOneSecondInterval.getAndSet(0)
                }
            },
            0,
            1000
        )
    }

    /**
     * Detects a blink across frames: both eyes below 0.20 are stored as closed; a later face with
     * both above 0.95, while both stored values are below 0.3, returns true and resets them.
     * Example: 0.10/0.15 stores closure, 0.50/0.60 keeps it, 0.97/0.98 returns true.
     */
    internal fun isEyeBlinked(face: Face): Boolean {
        val leftEyeOpenProbNew = face.leftEyeOpenProbability
        val rightEyeOpenProbNew = face.rightEyeOpenProbability

        // A -1 for either eye drops any stored closure, so the blink must start again.
        if (leftEyeOpenProbNew == -1f || rightEyeOpenProbNew == -1f) {
            leftEyeOpenProbability = 0.9f
            rightEyeOpenProbability = 0.9f
            return false
        }

        // A null right-eye value skips both checks and reports no blink.
        if (rightEyeOpenProbNew != null) {
            if (leftEyeOpenProbNew!! < 0.20 && rightEyeOpenProbNew!! < 0.20) {
                leftEyeOpenProbability = leftEyeOpenProbNew
                rightEyeOpenProbability = rightEyeOpenProbNew
            } else if (leftEyeOpenProbability < 0.3 && rightEyeOpenProbability < 0.3 && leftEyeOpenProbNew!! > 0.95 && rightEyeOpenProbNew!! > 0.95) {
                leftEyeOpenProbability = 0.9f
                rightEyeOpenProbability = 0.9f
                return true
            }
        }
        return false
    }

    companion object {
        private const val TAG = "VisionProcessorBase"
    }

    override fun processBitmap(
        bitmap: Bitmap?,
        graphicOverlay: GraphicOverlay,
        cameraSourcePreview: CameraSourcePreview,
        fromWhichFrag: String
    ) {
        // Rotation 0 treats the bitmap as upright; no original image is passed, so the overlay
        // gets no camera background.
        val image = InputImage.fromBitmap(bitmap!!, 0)

        requestDetectInImage(
            image,
            graphicOverlay,
            /* originalCameraImage= */ null,
            /* shouldShowFps= */ false,
            cameraSourcePreview,
            fromWhichFrag
        )
    }

    /**
     * Synchronized on this instance like processLatestImage, so storing a frame and moving it into
     * the processing slot never interleave.
     */
    @Synchronized
    override fun processByteBuffer(
        data: ByteBuffer?, frameMetadata: FrameMetadata?,
        graphicOverlay: GraphicOverlay, cameraSourcePreview: CameraSourcePreview,
        fromWhichFrag: String
    ) {
        latestImage = data
        latestImageMetaData = frameMetadata
        // Starts detection only when idle; otherwise the frame waits in the latest slot until the
        // running detection completes.
        if (processingImage == null && processingMetaData == null) {
            processLatestImage(graphicOverlay, cameraSourcePreview, fromWhichFrag)
        }
    }

    @Synchronized
    private fun processLatestImage(
        graphicOverlay: GraphicOverlay,
        cameraSourcePreview: CameraSourcePreview,
        fromWhichFrag: String
    ) {
        // Moving and clearing the slot means each stored frame is detected at most once; an empty
        // slot leaves the processing fields null, marking idle.
        processingImage = latestImage
        processingMetaData = latestImageMetaData
        latestImage = null
        latestImageMetaData = null
        // After stop() the moved frame is not detected, so no completion listener pulls another
        // one.
        if (processingImage != null && processingMetaData != null && !isShutdown) {
            processImage(
                processingImage!!,
                processingMetaData!!,
                graphicOverlay,
                cameraSourcePreview,
                fromWhichFrag
            )
        }
    }

    private fun processImage(
        data: ByteBuffer, frameMetadata: FrameMetadata,
        graphicOverlay: GraphicOverlay, cameraSourcePreview: CameraSourcePreview,
        fromWhichFrag: String
    ) {
        // With the live viewport setting on, no bitmap copy is made and no camera background is
        // drawn; otherwise BitmapUtils converts the buffer.
        val bitmap: Bitmap? =
            if (PreferenceUtils.isCameraLiveViewportEnabled(graphicOverlay.context)) null
            else BitmapUtils.getBitmap(data, frameMetadata)
        val image = InputImage.fromByteBuffer(
            data,
            frameMetadata.getWidth(),
            frameMetadata.getHeight(),
            frameMetadata.rotation,
            InputImage.IMAGE_FORMAT_NV21
        )

        requestDetectInImage(
            image,
            graphicOverlay,
            bitmap,
            /* shouldShowFps= */ true,
            cameraSourcePreview,
            fromWhichFrag
        )
            .addOnCompleteListener(executor) {
                // A finished detection, successful or not, pulls the next queued frame.
                processLatestImage(
                    graphicOverlay,
                    cameraSourcePreview,
                    fromWhichFrag
                )
            }
    }

    /**
     * Processes the images captured by CameraX API.
     */
    @ExperimentalGetImage
    override fun processImageProxy(
        image: ImageProxy, graphicOverlay: GraphicOverlay,
        cameraSourcePreview: CameraSourcePreview, fromWhichFrag: String
    ) {
        // Once stopped, CameraX frames are no longer sent to detection.
        if (isShutdown) {
            return
        }

        var bitmap: Bitmap? = null
        if (!PreferenceUtils.isCameraLiveViewportEnabled(graphicOverlay.context)) {
            bitmap = BitmapUtils.getBitmap(image)
        }
        val imageVal = InputImage.fromMediaImage(
            image.image!!, image.imageInfo.rotationDegrees
        )

        requestDetectInImage(
            imageVal,
            graphicOverlay,
            bitmap,
            /* shouldShowFps= */ true,
            cameraSourcePreview,
            fromWhichFrag
        ) // When the image is from CameraX analysis use case, must call image.close() on received
            // images when finished using them. Otherwise, new images may not be received or the camera
            // may stall.
            .addOnCompleteListener { image.close() }
    }

    private fun requestDetectInImage(
        image: InputImage, graphicOverlay: GraphicOverlay,
        originalCameraImage: Bitmap?, shouldShowFps: Boolean,
        cameraSourcePreview: CameraSourcePreview, fromWhichFrag: String
    ): Task<T> {

        val startMs = SystemClock.elapsedRealtime()

        return detectInImage(image)
            .addOnSuccessListener(
                executor, { results: T ->

                    val currentLatencyMs = SystemClock.elapsedRealtime() - startMs
                    // Counters advance only on success; failures are not counted in the run
                    // statistics or in the per-second count.
                    numRuns++
                    frameProcessedInOneSecondInterval.incrementAndGet()
                    totalRunMs += currentLatencyMs
                    maxRunMs = Math.max(currentLatencyMs, maxRunMs)
                    minRunMs = Math.min(currentLatencyMs, minRunMs)

                    // Each result starts from an empty overlay; the camera bitmap, when present,
                    // is added before onSuccess runs.
                    graphicOverlay.clear()
                    if (originalCameraImage != null) {
                        graphicOverlay.add(CameraImageGraphic(graphicOverlay, originalCameraImage))
                    }

                    // Only a non-empty list is dispatched, and only its first element's type picks
                    // the branch; any other result leaves onSuccess uncalled.
                    if ((results is List<*>) && results.isNotEmpty()) {
                        if (results[0] is Face) {
                            // With FROM_LIVE_MODE_FRAG, faces reach onSuccess only on a blink,
                            // after the preview stops; any other caller gets every face result.
                            if (fromWhichFrag == "FROM_LIVE_MODE_FRAG") {
                                if (isEyeBlinked(results[0] as Face)) {
                                    cameraSourcePreview.stop()
                                    this@VisionProcessorBase.onSuccess(
                                        results,
                                        graphicOverlay,
                                        originalCameraImage
                                    )
                                }
                            } else {
                                this@VisionProcessorBase.onSuccess(
                                    results,
                                    graphicOverlay,
                                    originalCameraImage
                                )
                            }
                        } else if (results[0] is Barcode) {
                            // A barcode counts only with a non-empty raw value; the preview is
                            // then stopped and onSuccess gets no camera image.
                            val rawValue = (results[0] as Barcode).rawValue
                            if (!rawValue.isNullOrEmpty()) {
                                cameraSourcePreview.stop()

                                this@VisionProcessorBase.onSuccess(
                                    results,
                                    graphicOverlay,
                                    null
                                )
                            }
                        }
                    }
                    graphicOverlay.postInvalidate()
                }
            )
            .addOnFailureListener(
                executor
            ) { e: Exception ->
                graphicOverlay.clear()
                graphicOverlay.postInvalidate()
                // The error message and cause are shown in a long Toast and printed before
                // onFailure is called.
                Toast.makeText(
                    graphicOverlay.context,
                    "Failed to process.\nError: " + e.localizedMessage
                            + "\nCause: " + e.cause,
                    Toast.LENGTH_LONG
                )
                    .show()
                e.printStackTrace()
                this@VisionProcessorBase.onFailure(e)
            }
    }

    override fun stop() {
        // Shutting the executor first skips callbacks of detections still in flight; cancelling
        // fpsTimer stops framesPerSecond updates, and maxRunMs and minRunMs are not reset.
        executor.shutdown()
        isShutdown = true
        numRuns = 0
        totalRunMs = 0
        fpsTimer.cancel()
    }

    protected abstract fun detectInImage(image: InputImage): Task<T>

    /**
     * Called on the main thread for accepted results; originalCameraImage is null for barcodes and
     * when no bitmap was made.
     */
    protected abstract fun onSuccess(
        results: T,
        graphicOverlay: GraphicOverlay,
        originalCameraImage: Bitmap?
    )

    protected abstract fun onFailure(e: Exception)
}
