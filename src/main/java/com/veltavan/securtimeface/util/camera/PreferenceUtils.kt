package com.veltavan.securtimeface.util.camera

import android.content.Context

/**
 * Camera settings read by the frame processors.
 */
object PreferenceUtils {

    /**
     * The live viewport (the camera drawing straight to a surface) is off: each frame is turned into
     * a bitmap, drawn on the overlay and handed to registration and the video-attack check.
     */
    fun isCameraLiveViewportEnabled(context: Context): Boolean = false
}
