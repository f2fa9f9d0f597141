/*
 * Fixed image settings: quality 100 for registration and a 480 by 360 resolution.
 */
package com.veltavan.securtimeface.util

object ImageProcessing {
    const val IMAGE_QUALITY_REGISTRATION = 100
    const val IMAGE_RESOLUTION_HEIGHT = 360
    const val IMAGE_RESOLUTION_WIDTH = 480
    const val IMAGE_RESOLUTION = 480
}
