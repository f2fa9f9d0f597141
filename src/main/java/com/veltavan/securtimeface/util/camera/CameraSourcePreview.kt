@file:Suppress("DEPRECATION")

package com.veltavan.securtimeface.util.camera

import android.content.Context
import android.hardware.Camera
import android.util.AttributeSet
import android.view.ViewGroup
import java.io.IOException

/**
 * The camera area: lays its children (the GraphicOverlay) over its whole size and starts and stops
 * the CameraSource. The frames are shown on the overlay (see PreferenceUtils), not on a surface.
 */
class CameraSourcePreview(context: Context, attrs: AttributeSet?) : ViewGroup(context, attrs) {
    private var cameraSource: CameraSource? = null

    /**
     * Opens the camera and starts feeding frames; throws if the camera can't be opened.
     */
    @Throws(IOException::class)
    fun start(cameraSource: CameraSource, overlay: GraphicOverlay) {
        this.cameraSource = cameraSource
        cameraSource.start()
        overlay.setImageSourceInfo(
            cameraSource.uprightWidth,
            cameraSource.uprightHeight,
            cameraSource.getCameraFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT
        )
    }

    /**
     * Closes the camera; start can be called again.
     */
    fun stop() {
        cameraSource?.stop()
    }

    fun release() {
        cameraSource?.release()
        cameraSource = null
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        for (i in 0 until childCount) {
            getChildAt(i).measure(
                MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY)
            )
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        for (i in 0 until childCount) {
            getChildAt(i).layout(0, 0, right - left, bottom - top)
        }
    }
}
