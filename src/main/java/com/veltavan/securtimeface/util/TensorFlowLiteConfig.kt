/*
 * Holds settings for a TensorFlow Lite image model, its asset file names and result limits.
 */
package com.veltavan.securtimeface.util

object TensorFlowLiteConfig {
    val filteredLabels = arrayOf("iPod", "cellular telephone", "dial telephone", "laptop")
    const val RESULTS_TO_SHOW = 10
    const val DIM_BATCH_SIZE = 1
    const val DIM_PIXEL_SIZE = 3
    /**
     * One input holds 1 × 224 × 224 × 3 = 150,528 values.
     */
    const val DIM_IMG_SIZE_X = 224
    const val DIM_IMG_SIZE_Y = 224
    const val TFLITE_MODEL_NAME = "model.tflite"
    const val TFLITE_MODEL_LABEL_PATH = "labels.txt"
    const val LABEL_OUTPUT_SIZE = 1001
}
