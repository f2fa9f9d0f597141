/*
 * Runs the ML Kit barcode scanner on camera images and reports results through the callback given
 * at construction. detectInImage returns the scanner's asynchronous Task for an InputImage. Its
 * barcode list arrives in onSuccess, which passes one barcode on. Failures are only logged. stop
 * closes the scanner after the base class has stopped.
 */
package com.google.mlkit.vision.demo.kotlin.barcodescanner

import android.content.Context
import android.graphics.Bitmap
import android.util.Log

import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.barcode.Barcode
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import com.veltavan.securtimeface.util.camera.GraphicOverlay
import com.veltavan.securtimeface.util.camera.VisionProcessorBase

class BarcodeScannerProcessor(
    context: Context,
    val onBarcodeDetected: (Barcode) -> Unit
) : VisionProcessorBase<List<Barcode>>(context) {
    /**
     * One client per processor, with default options; it stays open until stop closes it.
     */
    private val barcodeScanner: BarcodeScanner = BarcodeScanning.getClient()

    companion object {
        private const val TAG = "BarcodeProcessor"
    }

    override fun stop() {
        super.stop()
        barcodeScanner.close()
    }

    override fun detectInImage(image: InputImage): Task<List<Barcode>> = barcodeScanner.process(image)

    /**
     * An empty list invokes nothing. The overlay and bitmap are not used for barcodes.
     */
    override fun onSuccess(
        barcodes: List<Barcode>,
        graphicOverlay: GraphicOverlay,
        bitmap: Bitmap?
    ) {
        // Only the first detected barcode is reported
        barcodes.firstOrNull()?.let { barcode ->
            onBarcodeDetected.invoke(barcode)
        }
    }

    override fun onFailure(e: Exception) {
        Log.e(TAG, "Barcode detection failed $e")
    }
}
