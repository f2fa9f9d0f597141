@file:Suppress("DEPRECATION")

package com.veltavan.securtimeface.util.camera

import android.app.Activity
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.util.Log
import android.view.Surface
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Runs the device camera (android.hardware.Camera) and feeds its NV21 preview frames to the frame
 * processor, with the overlay, the preview and the fragment name it was made for.
 *
 * How frames arrive: the camera calls the preview callback set in [start] with each frame (on a
 * device it fills one of the buffers given with addCallbackBuffer; under Robolectric the host calls
 * ShadowCamera.invokePreviewCallback on the opened Camera with an NV21 array of the preview size).
 * The callback only parks the frame; a processing thread hands the latest parked frame to the
 * processor, so a newer frame replaces one not yet taken.
 */
class CameraSource(
    private val activity: Activity,
    private val graphicOverlay: GraphicOverlay,
    private val preview: CameraSourcePreview,
    private val fromWhichFrag: String
) {
    private var camera: Camera? = null
    private var facing = Camera.CameraInfo.CAMERA_FACING_FRONT
    private var rotationDegrees = 0
    private var previewWidth = 0
    private var previewHeight = 0

    // The preview goes to a texture nobody shows; the overlay draws the frames instead.
    private var dummySurfaceTexture: SurfaceTexture? = null
    private var processingThread: Thread? = null
    private val processingRunnable = FrameProcessingRunnable()
    private val processorLock = Any()
    private var frameProcessor: VisionImageProcessor? = null

    /**
     * Frame size once upright (after rotation), valid after [start].
     */
    internal val uprightWidth: Int
        get() = if (rotationDegrees % 180 == 0) previewWidth else previewHeight
    internal val uprightHeight: Int
        get() = if (rotationDegrees % 180 == 0) previewHeight else previewWidth

    /**
     * 0 = back, 1 = front (Camera.CameraInfo.CAMERA_FACING_*).
     */
    fun getCameraFacing(): Int = facing

    /**
     * Takes effect on the next start.
     */
    @Synchronized
    fun setFacing(facing: Int) {
        this.facing = facing
    }

    /**
     * Replaces the frame processor; the old one is stopped.
     */
    fun setMachineLearningFrameProcessor(processor: VisionImageProcessor) {
        synchronized(processorLock) {
            graphicOverlay.clear()
            frameProcessor?.stop()
            frameProcessor = processor
        }
    }

    /**
     * Opens the camera facing [getCameraFacing] and starts the preview and the processing thread.
     */
    @Synchronized
    @Throws(IOException::class)
    fun start(): CameraSource {
        if (camera != null) {
            return this
        }
        val camera = openCamera()
        this.camera = camera
        try {
            configure(camera)
            dummySurfaceTexture = SurfaceTexture(DUMMY_TEXTURE_NAME)
            camera.setPreviewTexture(dummySurfaceTexture)
            camera.startPreview()
        } catch (e: RuntimeException) {
            stop()
            throw IOException("Could not start camera preview.", e)
        } catch (e: IOException) {
            stop()
            throw e
        }
        processingRunnable.setActive(true)
        processingThread = Thread(processingRunnable, "CameraFrameProcessing").apply { start() }
        return this
    }

    /**
     * Stops the processing thread and closes the camera; [start] can be called again.
     */
    @Synchronized
    fun stop() {
        processingRunnable.setActive(false)
        processingThread?.let {
            try {
                it.join()
            } catch (e: InterruptedException) {
                Log.d(TAG, "Frame processing thread interrupted on stop.")
            }
        }
        processingThread = null
        camera?.let {
            it.stopPreview()
            it.setPreviewCallbackWithBuffer(null)
            try {
                it.setPreviewTexture(null)
            } catch (e: IOException) {
                Log.e(TAG, "Failed to clear camera preview: $e")
            }
            it.release()
        }
        camera = null
        dummySurfaceTexture?.release()
        dummySurfaceTexture = null
    }

    /**
     * Stops the camera and the frame processor.
     */
    fun release() {
        stop()
        synchronized(processorLock) {
            graphicOverlay.clear()
            frameProcessor?.stop()
        }
    }

    @Throws(IOException::class)
    private fun openCamera(): Camera {
        val cameraId = getIdForRequestedCamera(facing)
        if (cameraId == -1) {
            throw IOException("Could not find requested camera.")
        }
        rotationDegrees = frameRotation(cameraId)
        return try {
            Camera.open(cameraId)
        } catch (e: RuntimeException) {
            throw IOException("Could not open camera.", e)
        }
    }

    /**
     * NV21 frames of the supported size nearest 640x480, into [BUFFER_COUNT] buffers.
     */
    private fun configure(camera: Camera) {
        val parameters = camera.parameters
        val size = parameters.supportedPreviewSizes
            ?.minByOrNull { Math.abs(it.width - REQUESTED_WIDTH) + Math.abs(it.height - REQUESTED_HEIGHT) }
        previewWidth = size?.width ?: REQUESTED_WIDTH
        previewHeight = size?.height ?: REQUESTED_HEIGHT
        parameters.setPreviewSize(previewWidth, previewHeight)
        parameters.previewFormat = ImageFormat.NV21
        camera.parameters = parameters

        camera.setPreviewCallbackWithBuffer { data, cam ->
            if (data != null) {
                processingRunnable.setNextFrame(data, cam)
            }
        }
        repeat(BUFFER_COUNT) { camera.addCallbackBuffer(ByteArray(frameSize())) }
    }

    /**
     * The clockwise rotation that makes a frame upright on the current display.
     */
    private fun frameRotation(cameraId: Int): Int {
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, info)
        val degrees = when (activity.windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
        return if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            (info.orientation + degrees) % 360
        } else {
            (info.orientation - degrees + 360) % 360
        }
    }

    private fun frameSize() = previewWidth * previewHeight * 3 / 2

    private fun getIdForRequestedCamera(facing: Int): Int {
        val info = Camera.CameraInfo()
        for (i in 0 until Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(i, info)
            if (info.facing == facing) {
                return i
            }
        }
        return -1
    }

    private inner class FrameProcessingRunnable : Runnable {
        private val lock = ReentrantLock()
        private val frameReady = lock.newCondition()
        private var active = false
        private var pendingFrameData: ByteArray? = null
        private var pendingCamera: Camera? = null

        fun setActive(active: Boolean) {
            lock.withLock {
                this.active = active
                pendingFrameData = null
                pendingCamera = null
                frameReady.signalAll()
            }
        }

        fun setNextFrame(data: ByteArray, camera: Camera) {
            lock.withLock {
                pendingFrameData?.let { pendingCamera?.addCallbackBuffer(it) }
                pendingFrameData = data
                pendingCamera = camera
                frameReady.signalAll()
            }
        }

        override fun run() {
            while (true) {
                var data: ByteArray
                var camera: Camera
                lock.withLock {
                    while (active && pendingFrameData == null) {
                        try {
                            frameReady.await()
                        } catch (e: InterruptedException) {
                            return
                        }
                    }
                    if (!active) {
                        return
                    }
                    data = pendingFrameData!!
                    camera = pendingCamera!!
                    pendingFrameData = null
                    pendingCamera = null
                }
                // A frame smaller than the preview size can't be read as NV21.
                if (data.size < frameSize()) {
                    Log.d(TAG, "Skipping a frame of ${data.size} bytes; expected ${frameSize()}.")
                    continue
                }
                // The processor gets a copy, so the camera can refill its buffer at once.
                val frame = ByteBuffer.wrap(data.copyOf())
                camera.addCallbackBuffer(data)
                try {
                    synchronized(processorLock) {
                        frameProcessor?.processByteBuffer(
                            frame,
                            FrameMetadata.Builder()
                                .setWidth(previewWidth)
                                .setHeight(previewHeight)
                                .setRotation(rotationDegrees)
                                .build(),
                            graphicOverlay,
                            preview,
                            fromWhichFrag
                        )
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Exception thrown from the frame processor.", e)
                }
            }
        }
    }

    companion object {
        private const val TAG = "CameraSource"
        private const val DUMMY_TEXTURE_NAME = 100
        private const val REQUESTED_WIDTH = 640
        private const val REQUESTED_HEIGHT = 480
        private const val BUFFER_COUNT = 4
    }
}
