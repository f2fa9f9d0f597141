package com.veltavan.securtimeface.util.camera

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.View

/**
 * A view over the camera area that draws the graphics of the latest frame (the frame itself is one,
 * see CameraImageGraphic). Graphics draw in image pixels; [Graphic.transformationMatrix] maps them
 * onto the view, scaled to fill it (centre crop) and mirrored for the front camera.
 */
class GraphicOverlay(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val lock = Any()
    private val graphics = ArrayList<Graphic>()
    private val transformationMatrix = Matrix()
    private var imageWidth = 0
    private var imageHeight = 0
    private var isImageFlipped = false

    /**
     * One item drawn on the overlay.
     */
    abstract class Graphic(private val overlay: GraphicOverlay?) {
        abstract fun draw(canvas: Canvas)

        /**
         * Image pixels to view pixels; the identity without an overlay.
         */
        val transformationMatrix: Matrix
            get() = overlay?.transformationMatrix ?: Matrix()
    }

    fun clear() {
        synchronized(lock) { graphics.clear() }
        postInvalidate()
    }

    fun add(graphic: Graphic) {
        synchronized(lock) { graphics.add(graphic) }
    }

    /**
     * The size of the upright frames to come, and whether to show them mirrored.
     */
    fun setImageSourceInfo(imageWidth: Int, imageHeight: Int, isFlipped: Boolean) {
        synchronized(lock) {
            this.imageWidth = imageWidth
            this.imageHeight = imageHeight
            isImageFlipped = isFlipped
        }
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        synchronized(lock) {
            transformationMatrix.reset()
            if (imageWidth > 0 && imageHeight > 0) {
                val scale = Math.max(width.toFloat() / imageWidth, height.toFloat() / imageHeight)
                transformationMatrix.setScale(scale, scale)
                transformationMatrix.postTranslate(
                    (width - imageWidth * scale) / 2,
                    (height - imageHeight * scale) / 2
                )
                if (isImageFlipped) {
                    transformationMatrix.postScale(-1f, 1f, width / 2f, height / 2f)
                }
            }
            graphics.forEach { it.draw(canvas) }
        }
    }
}
