package com.veltavan.securtimeface.util.ui

import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.util.Log
import androidx.camera.core.ImageProxy
import com.veltavan.securtimeface.util.camera.FrameMetadata
import java.nio.ByteBuffer

/**
 * Turns camera frames into upright ARGB bitmaps (not mirrored: the overlay mirrors the front camera
 * on screen). NV21 is decoded pixel by pixel (BT.601), then turned by the frame's rotation.
 */
object BitmapUtils {
    private const val TAG = "BitmapUtils"

    /**
     * An NV21 frame of the metadata's size; null if it can't be read.
     */
    fun getBitmap(data: ByteBuffer, metadata: FrameMetadata): Bitmap? {
        return try {
            val buffer = data.duplicate()
            buffer.rewind()
            val nv21 = ByteArray(buffer.remaining())
            buffer.get(nv21)
            toUprightBitmap(nv21, metadata.getWidth(), metadata.getHeight(), metadata.rotation)
        } catch (e: Exception) {
            Log.e(TAG, "Error: " + e.message)
            null
        }
    }

    /**
     * A CameraX frame; only YUV_420_888 is read, other formats give null.
     */
    fun getBitmap(image: ImageProxy): Bitmap? {
        if (image.format != ImageFormat.YUV_420_888) {
            return null
        }
        return try {
            val width = image.width
            val height = image.height
            val nv21 = ByteArray(width * height * 3 / 2)
            image.planes.forEachIndexed { plane, proxy ->
                val buffer = proxy.buffer
                val planeWidth = if (plane == 0) width else width / 2
                val planeHeight = if (plane == 0) height else height / 2
                for (row in 0 until planeHeight) {
                    for (col in 0 until planeWidth) {
                        val value = buffer.get(row * proxy.rowStride + col * proxy.pixelStride)
                        // NV21 keeps V then U, interleaved, after the Y plane.
                        val index = if (plane == 0) row * width + col
                        else width * height + row * width + col * 2 + (if (plane == 2) 0 else 1)
                        nv21[index] = value
                    }
                }
            }
            toUprightBitmap(nv21, width, height, image.imageInfo.rotationDegrees)
        } catch (e: Exception) {
            Log.e(TAG, "Error: " + e.message)
            null
        }
    }

    private fun toUprightBitmap(nv21: ByteArray, width: Int, height: Int, rotationDegrees: Int): Bitmap {
        val rotation = (rotationDegrees % 360 + 360) % 360
        val outWidth = if (rotation % 180 == 0) width else height
        val outHeight = if (rotation % 180 == 0) height else width
        val argb = IntArray(width * height)
        for (y in 0 until height) {
            for (x in 0 until width) {
                val luma = nv21[y * width + x].toInt() and 0xFF
                val uv = width * height + (y / 2) * width + (x / 2) * 2
                val v = (nv21[uv].toInt() and 0xFF) - 128
                val u = (nv21[uv + 1].toInt() and 0xFF) - 128
                val r = clamp(Math.round(luma + 1.402f * v))
                val g = clamp(Math.round(luma - 0.344f * u - 0.714f * v))
                val b = clamp(Math.round(luma + 1.772f * u))
                // Clockwise rotation: (x, y) moves to this index of the upright frame.
                val index = when (rotation) {
                    90 -> x * outWidth + (height - 1 - y)
                    180 -> (height - 1 - y) * outWidth + (width - 1 - x)
                    270 -> (width - 1 - x) * outWidth + y
                    else -> y * outWidth + x
                }
                argb[index] = (0xFF shl 24) or (r shl 16) or (g shl 8) or b
            }
        }
        return Bitmap.createBitmap(argb, outWidth, outHeight, Bitmap.Config.ARGB_8888)
    }

    private fun clamp(value: Int) = Math.max(0, Math.min(255, value))
}
