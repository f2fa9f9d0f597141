package com.veltavan.securtimeface

import android.graphics.Bitmap
import android.graphics.Color
import android.hardware.Camera
import android.os.Looper
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowCamera

/** Records the camera whose preview the app started, and the frame buffers it gets back. Use with @Config(shadows = [...]). */
@Implements(Camera::class)
class RecordingShadowCamera : ShadowCamera() {
    companion object {
        @Volatile var last: RecordingShadowCamera? = null
    }

    @Volatile var returned: ByteArray? = null

    @Implementation
    override fun addCallbackBuffer(buffer: ByteArray?) {
        super.addCallbackBuffer(buffer)
        returned = buffer
    }

    @Implementation
    override fun startPreview() {
        super.startPreview()
        last = this
    }
}

/** The device camera as the app sees it: 640x480 NV21 preview frames of synthetic faces and QR codes. */
object CameraFrames {
    const val W = 640
    const val H = 480

    /** Back (0) and front (1) cameras; call before the camera screen starts. */
    fun registerCameras() {
        RecordingShadowCamera.last = null
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = 0 })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = 1 })
    }

    /**
     * A face always drawn at the same place, eyes 35% down its skin box (closed eyes leave no dark pixels there).
     * Variants 0 and 1 differ in skin tone, head shape and hair: over 0.5 apart in the face service's encoding.
     */
    fun face(eyesOpen: Boolean = true, variant: Int = 0): Bitmap {
        val skin = if (variant == 0) Color.rgb(225, 175, 140) else Color.rgb(165, 105, 75)
        val rx = if (variant == 0) 130 else 105
        val ry = if (variant == 0) 170 else 185
        val cx = W / 2; val cy = 250
        val px = IntArray(W * H) { Color.rgb(60, 90, 140) }
        fun inOval(x: Int, y: Int, a: Int, b: Int, ox: Int, oy: Int) =
            (x - ox).toDouble().let { it * it } / (a * a) + (y - oy).toDouble().let { it * it } / (b * b) <= 1
        for (y in 0 until H) for (x in 0 until W) {
            if (inOval(x, y, rx, ry, cx, cy)) px[y * W + x] = skin
            else if (y < cy - ry * 3 / 5 && inOval(x, y, rx + 25 + 40 * variant, ry + 20, cx, cy)) px[y * W + x] = Color.rgb(25, 20, 15)
        }
        val eyeY = cy - ry + (2 * ry) * 35 / 100
        for (ex in listOf(cx - rx / 2, cx + rx / 2)) for (y in eyeY - 20..eyeY + 20) for (x in ex - 40..ex + 40) {
            if (eyesOpen && inOval(x, y, 36, 16, ex, eyeY)) px[y * W + x] = Color.rgb(20, 20, 20)
        }
        return Bitmap.createBitmap(px, W, H, Bitmap.Config.ARGB_8888)
    }

    /** A QR code of [text], black on white. */
    fun qr(text: String): Bitmap {
        val m = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300)
        val px = IntArray(W * H) { Color.WHITE }
        for (y in 0 until 300) for (x in 0 until 300) if (m.get(x, y)) px[(y + 90) * W + x + 170] = Color.BLACK
        return Bitmap.createBitmap(px, W, H, Bitmap.Config.ARGB_8888)
    }

    fun nv21(b: Bitmap): ByteArray {
        val px = IntArray(W * H).also { b.getPixels(it, 0, W, 0, 0, W, H) }
        val out = ByteArray(W * H * 3 / 2)
        for (y in 0 until H) for (x in 0 until W) {
            val p = px[y * W + x]; val r = (p shr 16) and 255; val g = (p shr 8) and 255; val bl = p and 255
            out[y * W + x] = (0.299 * r + 0.587 * g + 0.114 * bl).toInt().coerceIn(0, 255).toByte()
            if (y % 2 == 0 && x % 2 == 0) {
                val i = W * H + (y / 2) * W + x
                out[i] = (0.5 * r - 0.419 * g - 0.081 * bl + 128).toInt().coerceIn(0, 255).toByte()
                out[i + 1] = (-0.169 * r - 0.331 * g + 0.5 * bl + 128).toInt().coerceIn(0, 255).toByte()
            }
        }
        return out
    }

    /** Sends [frame] to the camera preview once the app shows one, and waits until the app has processed it. */
    fun deliver(frame: Bitmap) {
        val data = nv21(frame)
        val end = System.currentTimeMillis() + 10_000
        while (RecordingShadowCamera.last?.isPreviewing != true) {
            check(System.currentTimeMillis() < end) { "no camera preview" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        val camera = RecordingShadowCamera.last!!
        camera.invokePreviewCallback(data)
        // The frame thread gives the buffer back when it takes the frame, then waits for the next one once it is processed
        while (camera.returned !== data || processing()) {
            check(System.currentTimeMillis() < end) { "the frame was not processed" }
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    // Busy unless the app's frame thread is back waiting for the next frame
    private fun processing() = Thread.getAllStackTraces().any { (thread, stack) ->
        thread.name == "CameraFrameProcessing" && (thread.state != Thread.State.WAITING ||
            stack.firstOrNull { it.className.startsWith("com.") }?.className?.endsWith("FrameProcessingRunnable") != true)
    }
}
