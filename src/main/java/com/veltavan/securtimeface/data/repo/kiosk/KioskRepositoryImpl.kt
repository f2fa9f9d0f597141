/*
 * Implements the kiosk repository on top of a Retrofit-style service, SharedPreferences, three
 * DAOs and a TensorFlow Lite model stored in the app assets. The save-device and device-details
 * calls share one pattern: a public wrapper turns network exceptions into Resource.Failure, and a
 * private helper reads the HTTP response. A successful details call also replaces the local
 * geofence, mapped-employee and local-admin tables. To check a frame for a video attack, the
 * caller loads the interpreter and labels once and passes both to isVideoAttack. That method
 * resizes the bitmap into an RGB byte buffer, runs the model and keeps the top-scoring labels. The
 * sortedLabels and intValues buffers are fields, so every classification reuses them.
 */
package com.veltavan.securtimeface.data.repo.kiosk

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import com.veltavan.securtimeface.data.db.dao.GeofenceDetailDao
import com.veltavan.securtimeface.data.db.dao.LocalAdminDao
import com.veltavan.securtimeface.data.db.dao.MappedEmployeesDao
import com.veltavan.securtimeface.data.db.tables.MappedEmployees
import com.veltavan.securtimeface.data.model.Response
import com.veltavan.securtimeface.data.model.kiosk.DeviceDetails
import com.veltavan.securtimeface.data.model.kiosk.SaveKioskDeviceRequest
import com.veltavan.securtimeface.data.remote.network.Resource
import com.veltavan.securtimeface.data.remote.services.KioskService
import com.veltavan.securtimeface.util.ServerCodes
import com.veltavan.securtimeface.util.TensorFlowLiteConfig
import com.veltavan.securtimeface.util.extensions.ServerDownException
import com.veltavan.securtimeface.util.extensions.SomethingWrongException
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.AbstractMap
import java.util.PriorityQueue
import org.tensorflow.lite.Interpreter

class KioskRepositoryImpl(val kioskService: KioskService, val sharedPref: SharedPreferences, val geofenceDetailDao: GeofenceDetailDao, val mappedEmployeesDao: MappedEmployeesDao, val localAdminDao: LocalAdminDao, val context: Context) : KioskRepository {


    /**
     * Min-heap ordered by score, so the lowest entry sits at the head. Polling whenever the size
     * passes RESULTS_TO_SHOW leaves only the highest scores. getClassifiedLabels drains it
     * completely, so each call starts empty.
     */
    private val sortedLabels = PriorityQueue<Map.Entry<String, Float>>(TensorFlowLiteConfig.RESULTS_TO_SHOW) { o1, o2 -> o1.value.compareTo(o2.value) }

    // One int per pixel of a 224x224 image
    private val intValues = IntArray(50176)


    override suspend fun saveKioskDeviceService(kioskDeviceRequest: SaveKioskDeviceRequest): Resource<Response> {
        // Maps an unknown host to a "No internet connection" IOException and a timeout to a fresh
        // SocketTimeoutException. Every other exception becomes SomethingWrongException(null), so
        // no exception escapes to the caller.
        return try {
            requestSaveKioskDevice(kioskDeviceRequest)
        } catch (e: UnknownHostException) {
            e.printStackTrace()
            Resource.Failure(IOException("No internet connection", e))
        } catch (e: SocketTimeoutException) {
            e.printStackTrace()
            Resource.Failure(SocketTimeoutException("Time out error"))
        } catch (e: Exception) {
            e.printStackTrace()
            Resource.Failure(SomethingWrongException(null))
        }
    }

    override suspend fun getKioskId(): String {
        // Returns the stored FIRE_BASE_TOKEN, or an empty string when none has been saved.
        return sharedPref.getString("FIRE_BASE_TOKEN", "") as String
    }

    override suspend fun getDeviceDetailsService(): Resource<DeviceDetails> {
        // Uses the same exception-to-Failure mapping as saveKioskDeviceService.
        return try {
            requestDeviceDetailsService()
        } catch (e: UnknownHostException) {
            e.printStackTrace()
            Resource.Failure(IOException("No internet connection", e))
        } catch (e: SocketTimeoutException) {
            e.printStackTrace()
            Resource.Failure(SocketTimeoutException("Time out error"))
        } catch (e: Exception) {
            e.printStackTrace()
            Resource.Failure(SomethingWrongException(null))
        }
    }

    override suspend fun initializeTensorFlowInterpreter(): Interpreter {

        val model = context.assets.open("model.tflite").use { it.readBytes() }
        // The model is copied into a direct buffer in native byte order, which is the form the
        // TensorFlow Lite Interpreter accepts for an in-memory model.
        val interpreterByteBuffer = ByteBuffer.allocateDirect(model.size).order(ByteOrder.nativeOrder())
        interpreterByteBuffer.put(model)

        return Interpreter(interpreterByteBuffer)

    }

    override suspend fun loadModelLabels(): List<String> {
        val labels = ArrayList<String>()
        val reader = BufferedReader(InputStreamReader(context.assets.open("labels.txt")))

        // Reads one label per line in file order, so a label's index matches the model's output
        // index.
        reader.useLines { lines ->
            lines.forEach {
                labels.add(it)
            }
        }
        return labels
    }

    private fun getClassifiedLabels(labels: List<String>, labelProbArray: ByteArray): MutableMap<String, Float> {
        // Each output byte i is scored against labels[i]. For example, byte 18 gives 18/255 ≈
        // 0.0706, and byte -1 masks to 255, which gives 1.0.
        for (i in labelProbArray.indices) {
            // Quantized probabilities are unsigned bytes
            sortedLabels.add(AbstractMap.SimpleEntry(labels[i], (labelProbArray[i].toInt() and 0xFF) / 255.0f))
            if (sortedLabels.size > TensorFlowLiteConfig.RESULTS_TO_SHOW) {
                sortedLabels.poll()
            }
        }

        // Gather the labels to display
        val classifiedItemMap: MutableMap<String, Float> = LinkedHashMap<String, Float>()

        val labelsSize = sortedLabels.size
        // The size is captured first because poll shrinks the heap during the loop. The heap
        // drains in ascending score order, so the LinkedHashMap lists the kept labels from lowest
        // to highest. Only labels that are also in TensorFlowLiteConfig.filteredLabels are added.
        for (i in 0..<labelsSize) {
            val label = sortedLabels.poll()
            val matchedLabels = TensorFlowLiteConfig.filteredLabels.filter {
                it.contentEquals(label.key)
            }
            if (matchedLabels.isNotEmpty()) {
                classifiedItemMap.put(label.key, label.value)
            }
        }
        return classifiedItemMap
    }

    override suspend fun isVideoAttack(interpreter: Interpreter, labels: List<String>, image: Bitmap): Boolean {
        val imgData = convertBitmapToByteBuffer(image)


        val result = ByteBuffer.allocate(TensorFlowLiteConfig.LABEL_OUTPUT_SIZE)
        result.order(ByteOrder.nativeOrder())

        // Fills result with one quantized score byte per output label.
        interpreter.run(imgData, result)

        val classifiedLabels = getClassifiedLabels(labels, result.array())

        if (classifiedLabels.isNotEmpty()) {
            for (label in classifiedLabels) {
                // Returns true as soon as any filtered top label scores above 0.07. A byte of 18
                // (≈0.0706) triggers it, while 17 (≈0.0667) does not.
                if (label.value > 0.07) {
                    return true
                }
            }
        }
        return false
    }

    private suspend fun convertBitmapToByteBuffer(bitmap: Bitmap): ByteBuffer {
        // 150528 bytes is 224 × 224 pixels × 3 bytes (R, G, B) per pixel.
        val imgData = ByteBuffer.allocateDirect(150528)
        imgData.order(ByteOrder.nativeOrder())

        val resImg = Bitmap.createScaledBitmap(bitmap, TensorFlowLiteConfig.DIM_IMG_SIZE_X, TensorFlowLiteConfig.DIM_IMG_SIZE_Y, true)

        imgData.rewind()
        // Copies the scaled pixels as packed ARGB ints into the shared intValues array, row by
        // row.
        resImg.getPixels(intValues, 0, resImg.width, 0, 0, resImg.width, resImg.height)
        // Write the R, G and B channels of each pixel as bytes.
        var pixel = 0
        for (i in 0..<TensorFlowLiteConfig.DIM_IMG_SIZE_X) {
            for (j in 0..<TensorFlowLiteConfig.DIM_IMG_SIZE_Y) {
                // The counter walks intValues linearly, so every pixel is read exactly once
                // whatever the loop order.
                val pixelValue = intValues[pixel++]

                // For the ARGB pixel 0xFF102030, these three puts write 0x10, 0x20 and 0x30. Alpha
                // is dropped.
                imgData.put(((pixelValue shr 16) and 0xFF).toByte())
                imgData.put(((pixelValue shr 8) and 0xFF).toByte())
                imgData.put((pixelValue and 0xFF).toByte())
            }
        }
        return imgData
    }

    private suspend fun requestSaveKioskDevice(kioskDeviceRequest: SaveKioskDeviceRequest): Resource<Response> {
        // The account number defaults to 0 when USER_ACCOUNT_NO has not been stored.
        val response = kioskService.saveKioskDeviceService(sharedPref.getLong("USER_ACCOUNT_NO", 0), kioskDeviceRequest)
        return if (response.isSuccessful) {
            // A successful response with an empty body is still reported as a failure.
            response.body()?.let { resultResponse ->
                Resource.Success(resultResponse)
            } ?: Resource.Failure(SomethingWrongException(response.errorBody()))
        } else {
            // Only CODE_SERVER_DOWN gets its own exception. Every other error status is wrapped
            // together with its error body.
            if (response.code() == ServerCodes.CODE_SERVER_DOWN) {
                Resource.Failure(ServerDownException())
            } else {
                Resource.Failure(SomethingWrongException(response.errorBody()))
            }
        }
    }

    private suspend fun requestDeviceDetailsService(): Resource<DeviceDetails> {
        val headerMap: MutableMap<String, String> = LinkedHashMap()
        // Each header value is sent as a string. Booleans become "true" or "false", and a missing
        // geofence setting defaults to "true".
        headerMap["user-account"] = sharedPref.getLong("USER_ACCOUNT_NO", 0).toString()
        headerMap["appVersion"] = "16"
        headerMap["deviceId"] = sharedPref.getString("FIRE_BASE_TOKEN", "") as String
        headerMap["one-to-n"] = sharedPref.getBoolean("AUTH_MODE_ONE_TO_N", false).toString()
        headerMap["geofence"] = sharedPref.getBoolean("GEOFENCE_SETTING", true).toString()
        headerMap["in-out-mode"] = sharedPref.getBoolean("IS_PUNCH_IN_OUT_MODE", false).toString()

        val response = kioskService.getDeviceDetailsService(headerMap)

        // A null body or an unsuccessful response falls through to the Failure at the end of the
        // method.
        response.body()?.let {
            if (response.isSuccessful) {
                // When the status differs from CODE_SUCCESS, the body is returned as Success
                // without touching the local tables.
                return if (it.status != ServerCodes.CODE_SUCCESS) {
                    Resource.Success(it)
                } else {
                    val geofenceDetail = it.kioskGeofenceDetails


                    // Each table is cleared before it is inserted into, so the stored geofence,
                    // employees and admins mirror the latest response instead of growing with each
                    // sync.
                    geofenceDetailDao.deleteAll()
                    geofenceDetailDao.insert(geofenceDetail)

                    mappedEmployeesDao.deleteAll()
                    mappedEmployeesDao.insert(it.mappedEmployees.map { empId ->
                        MappedEmployees(empId)
                    })
                    //Save local admins


                    localAdminDao.deleteAllLocalAdmins()

                    // Admins are cleared even when the response carries none, so a null or empty
                    // list leaves the table empty. All three branches return the same Success.
                    if (it.mappedLocalAdmins != null) {
                        if (it.mappedLocalAdmins.isNotEmpty()) {
                            localAdminDao.insert(it.mappedLocalAdmins)
                            Resource.Success(it)
                        } else {
                            Resource.Success(it)
                        }
                    } else {
                        Resource.Success(it)
                    }

                }
            }
        }
        return Resource.Failure(SomethingWrongException(response.errorBody()))

    }
}
