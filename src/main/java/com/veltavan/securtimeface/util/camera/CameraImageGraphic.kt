/*
 * Draws the stored camera bitmap onto the canvas through the inherited transformationMatrix, with
 * no Paint.
 */
package com.veltavan.securtimeface.util.camera

import android.graphics.Bitmap
import android.graphics.Canvas

/**
 * Draw camera image to background.
 */
class CameraImageGraphic(overlay: GraphicOverlay?, private val bitmap: Bitmap) :
    GraphicOverlay.Graphic(overlay) {
    override fun draw(canvas: Canvas) {
        canvas.drawBitmap(bitmap, transformationMatrix, null)
    }

}
