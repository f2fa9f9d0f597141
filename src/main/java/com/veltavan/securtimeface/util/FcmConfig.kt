/*
 * Holds one notification type key whose string value equals its own name.
 */
package com.veltavan.securtimeface.util

object FcmConfig {
    const val NOTIFICATION_FACE_APP_DEVICE_DETAILS_SYNC = "NOTIFICATION_FACE_APP_DEVICE_DETAILS_SYNC"
}
