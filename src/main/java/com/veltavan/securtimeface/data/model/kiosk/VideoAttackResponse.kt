/*
 * Pairs a Boolean attack flag with an Android Bitmap image.
 */
package com.veltavan.securtimeface.data.model.kiosk

import android.graphics.Bitmap

data class VideoAttackResponse(val isAttack: Boolean, val image: Bitmap)
