/*
 * ViewModel for the kiosk live mode. At construction it loads a TensorFlow Lite interpreter and
 * its labels in the background, and checkForVideoAttack later waits on that load.
 * initializeLiveMode fetches employees, device details and mapped employees, then builds the
 * employee-to-kiosk map that recognizeFaceService passes to recognition. Recognition started
 * before initialization finishes uses the initially empty map. Results reach the UI through
 * LiveData wrapped with toSingleEvent, and geofence helpers turn a coordinate into a location
 * name.
 */
package com.veltavan.securtimeface.ui.home.liveMode

import android.content.SharedPreferences
import android.graphics.Bitmap

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.veltavan.securtimeface.data.db.tables.EmployeeDetail
import com.veltavan.securtimeface.data.db.tables.GeofenceDetail
import com.veltavan.securtimeface.data.db.tables.PunchRecord
import com.veltavan.securtimeface.data.model.faceRecognizer.FaceRecognizerResponse
import com.veltavan.securtimeface.data.model.kiosk.DeviceDetails
import com.veltavan.securtimeface.data.model.kiosk.VideoAttackResponse
import com.veltavan.securtimeface.data.remote.network.Resource
import com.veltavan.securtimeface.data.repo.domain.OrganizationRepository
import com.veltavan.securtimeface.data.repo.employee.EmployeeRepository
import com.veltavan.securtimeface.data.repo.kiosk.KioskRepository
import com.veltavan.securtimeface.data.repo.punch.PunchRepository
import com.veltavan.securtimeface.data.repo.recognition.RecognitionRepository
import com.veltavan.securtimeface.util.extensions.toSingleEvent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.tensorflow.lite.Interpreter

import kotlin.math.cos
import kotlin.math.sin

class LiveModeViewModel(
    private val recognitionRepository: RecognitionRepository,
    private val employeeRepository: EmployeeRepository,
    private val organizationRepository: OrganizationRepository,
    private val punchRepository: PunchRepository,
    private val kioskRepository: KioskRepository
) : ViewModel() {

    /**
     * isEmployeeMapped returns this flag unchanged; nothing in this class assigns it.
     */
    var mappingDone = false
    /**
     * Starts empty and is replaced by createDataForRecognizer. recognizeFaceService hands it to
     * recognition, and isMappedEmployeesPresent reports whether it holds entries.
     */
    private var employeesKiosks: Map<String, String> = HashMap()

    private val _geofence = MutableLiveData<List<GeofenceDetail?>?>()
    val geofence: LiveData<List<GeofenceDetail?>?>
        get() = _geofence

    private val _recognizeFaceUiState = MutableLiveData<Resource<FaceRecognizerResponse?>?>()
    /**
     * Wrapped once here, so every observer of this property shares one single-event LiveData.
     */
    val recognizeFaceUiState: LiveData<Resource<FaceRecognizerResponse?>?> =
        _recognizeFaceUiState.toSingleEvent()

    private val _recognizeSingleFaceUiState = MutableLiveData<Resource<FaceRecognizerResponse?>?>()
    val recognizeSingleFaceUiState: LiveData<Resource<FaceRecognizerResponse?>?> =
        _recognizeSingleFaceUiState.toSingleEvent()

    private val _employeeDetailUiState = MutableLiveData<Resource<List<EmployeeDetail?>?>?>()
    val employeeDetailUiState: LiveData<Resource<List<EmployeeDetail?>?>?> =
        _employeeDetailUiState.toSingleEvent()

    private val _initializeLiveModeUiState = MutableLiveData<Resource<DeviceDetails>?>()
    val initializeLiveModeUiState: LiveData<Resource<DeviceDetails>?> =
        _initializeLiveModeUiState.toSingleEvent()

    private val _tensorFlowInterpreter = MutableLiveData<Interpreter?>()
    private val _modelLabels = MutableLiveData<List<String>?>()

    private val _videoAttackUiState = MutableLiveData<VideoAttackResponse?>()
    /**
     * This getter calls toSingleEvent on every read, unlike the wrapped-once properties above, so
     * each access yields a separate LiveData.
     */
    val videoAttackUiState: LiveData<VideoAttackResponse?>
        get() = _videoAttackUiState.toSingleEvent()

    private val _mappedEmployeesUiState = MutableLiveData<List<EmployeeDetail?>?>()
    val mappedEmployeesUiState: LiveData<List<EmployeeDetail?>?> =
        _mappedEmployeesUiState.toSingleEvent()

    private val _employeeBarcodeUiState = MutableLiveData<Resource<EmployeeDetail?>?>()
    val employeeBarcodeUiState: LiveData<Resource<EmployeeDetail?>?> =
        _employeeBarcodeUiState.toSingleEvent()

    /**
     * Keeps a handle on the init load so later work can join it instead of reading LiveData values
     * that are not yet set.
     */
    private val modelLoading: Job

    init {
        modelLoading = viewModelScope.launch(Dispatchers.IO) {
            val response = kioskRepository.initializeTensorFlowInterpreter()
            val labels = kioskRepository.loadModelLabels()
            // Both values are assigned together on Main, so the interpreter and labels are visible
            // at the same moment.
            withContext(Dispatchers.Main) {
                _tensorFlowInterpreter.value = response
                _modelLabels.value = labels
            }
        }
    }

    /**
     * This runs without waiting on IO and gives no result or UI state back to the caller.
     */
    fun savePunchAndTriggerPunchWork(punchRecord: PunchRecord) {
        viewModelScope.launch(Dispatchers.IO) {
            punchRepository.savePunchAndTriggerWorker(punchRecord)
        }
    }

    val isEmployeeMapped: Boolean
        get() = mappingDone

    /**
     * Returns a location name or null. With geofencing off, or with no geofences, it asks the
     * repository to name the raw coordinates. Otherwise it returns the name of the first listed
     * geofence that contains the point, so overlapping geofences resolve by list order. A null
     * prefs throws at the !! below.
     */
    private suspend fun isLocationInsideGeofence(
        listOfGeofence: List<GeofenceDetail>,
        latitude: Double,
        longitude: Double,
        prefs: SharedPreferences?
    ): String? {
        // Geofencing is treated as enabled unless the setting says otherwise
        val isGeofenceEnabled = prefs!!.getBoolean("GEOFENCE_SETTING", true)
        if (!isGeofenceEnabled) {
            return punchRepository.getLocationName(latitude, longitude)
        } else if (listOfGeofence.isEmpty()) {
            return punchRepository.getLocationName(latitude, longitude)
        } else {
            for (geofenceDetail in listOfGeofence) {
                val inGeofence =
                    insideGeofence(
                        latitude, longitude, geofenceDetail.latitude, geofenceDetail.longitude,
                        geofenceDetail.radius
                    )
                if (inGeofence) {
                    return geofenceDetail.name
                }
            }
            // Null here means geofences exist and the point is outside all of them.
            return null
        }
    }

    // Compares the great-circle distance to the geofence centre with its radius
    private fun insideGeofence(
        userLatitude: Double,
        userLongitude: Double,
        geofenceLatitude: Double,
        geofenceLongitude: Double,
        radius: Int
    ): Boolean {
        // Latitude and longitude are in degrees, so they are turned into radians for sin and cos.
        // The angle is then scaled by the earth's radius in metres and compared with the radius.
        val initialValue =
            sin(Math.toRadians(geofenceLatitude)) * sin(Math.toRadians(userLatitude)) +
                    cos(Math.toRadians(geofenceLatitude)) * cos(Math.toRadians(userLatitude)) *
                    cos(Math.toRadians(userLongitude - geofenceLongitude))
        // Identical points give initialValue 1 and an angle of 0. If rounding pushes the value
        // just past 1, acos returns NaN, and the comparison below is then false.
        val angularDistance: Double = kotlin.math.acos(initialValue)
        // For example, an angle of 0.001 rad gives 6371 m, which is outside a 5000 m radius.
        val distance = (angularDistance * 6371000)
        // The check is strict, so a point exactly on the edge is outside, and a radius of 0 never
        // matches.
        return distance < radius
    }

    suspend fun isDeviceInsideGeofence(
        latitude: Double,
        longitude: Double,
        sharedPreferences: SharedPreferences?
    ): String? {
        // The geofences are fetched on every call, so no list is cached between checks.
        val geofence = organizationRepository.fetchGeofenceSuspend()
        return isLocationInsideGeofence(geofence, latitude, longitude, sharedPreferences)
    }

    fun recognizeFaceService(photoPath: String) {
        // Loading is set synchronously through value, so this must be called on the main thread.
        _recognizeFaceUiState.value = Resource.Loading()
        viewModelScope.launch(Dispatchers.IO) {
            val response =
                recognitionRepository.recognizeService(employeesKiosks, photoPath)
            withContext(Dispatchers.Main) {
                _recognizeFaceUiState.value = response
                // The result is cleared right after delivery, so observers also receive null after
                // each response and have to ignore it.
                _recognizeFaceUiState.value = null
            }
        }
    }

    fun recognizeSingleFaceService(
        selectedEmployeeDetail: EmployeeDetail,
        photoPath: String
    ) {
        _recognizeSingleFaceUiState.value = Resource.Loading()
        viewModelScope.launch(Dispatchers.IO) {
            val response = recognitionRepository.recognizeSingleFaceWithEncodingService(
                selectedEmployeeDetail,
                photoPath
            )
            withContext(Dispatchers.Main) {
                _recognizeSingleFaceUiState.value = response
                _recognizeSingleFaceUiState.value = null
            }
        }
    }

    fun initializeLiveMode() {
        _initializeLiveModeUiState.value = Resource.Loading()
        viewModelScope.launch(Dispatchers.IO) {
            // Each async is awaited immediately, so the three calls run one after another.
            // Employee details are fetched before the device details, the mapped employees and the
            // kiosk map.
            async {
                employeeRepository.fetchEmployeeDetailsService()
            }.await()

            val getDeviceDetail = async {
                kioskRepository.getDeviceDetailsService()
            }.await()

            val getMappedEmployees = async {
                employeeRepository.fetchAllMappedEmployees()
            }.await()

            // Runs after the fetches and before anything is published, so employeesKiosks is
            // already filled when the UI sees the device details.
            createDataForRecognizer()

            withContext(Dispatchers.Main) {
                // Mapped employees are posted before the device details, so an observer reacting
                // to initialization can already read them.
                _mappedEmployeesUiState.value = getMappedEmployees
                _initializeLiveModeUiState.value = getDeviceDetail
            }
        }
    }

    private suspend fun createDataForRecognizer() {
        // Local admins are fetched first and then the kiosk map is read, presumably so that map
        // can draw on freshly stored data.
        employeeRepository.fetchAllLocalAdmins()
        employeesKiosks = employeeRepository.getEmployeesKiosks()
    }

    val isMappedEmployeesPresent: Boolean
        get() = employeesKiosks.isNotEmpty()

    fun checkForVideoAttack(image: Bitmap) {
        viewModelScope.launch(Dispatchers.IO) {
            // Needs the interpreter and labels loaded in init, so a frame that comes first waits
            // for that load.
            modelLoading.join()
            // Throws if the load in init produced a null interpreter or null labels.
            val interpreter = _tensorFlowInterpreter.value!!
            val labels = _modelLabels.value!!
            val response = kioskRepository.isVideoAttack(interpreter, labels, image)
            withContext(Dispatchers.Main) {
                // The verdict is paired with the bitmap it was computed from, so the observer
                // knows which frame it describes.
                _videoAttackUiState.value = VideoAttackResponse(response, image)
            }
        }
    }


    fun validateBarcodeData(rawValue: String) {
        // Unlike the recognition states, the result is not reset to null after delivery.
        _employeeBarcodeUiState.value = Resource.Loading()
        viewModelScope.launch(Dispatchers.IO) {
            val empDetail = employeeRepository.validateEmployeeThroughBarcode(rawValue)
            withContext(Dispatchers.Main) {
                _employeeBarcodeUiState.value = empDetail
            }
        }
    }
}
