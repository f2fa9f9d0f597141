/*
 * Drives an employee face-registration screen: holding the selected employee, filtering employees
 * by branch, encoding and saving faces, and mapping employees to the device. setSelectedEmployee
 * must run before mapEmployee or faceRegistrationService, because both read the employee from
 * _employeeSelected. Face and mapping work runs on Dispatchers.IO, then switches to Main to write
 * results into the private MutableLiveData fields. Screens observe those results through the
 * toSingleEvent views paired with each field.
 */
package com.veltavan.securtimeface.ui.home.register

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.veltavan.securtimeface.data.db.tables.EmployeeDetail
import com.veltavan.securtimeface.data.model.Response
import com.veltavan.securtimeface.data.remote.network.Resource
import com.veltavan.securtimeface.data.repo.employee.EmployeeRepository
import com.veltavan.securtimeface.data.repo.recognition.RecognitionRepository
import com.veltavan.securtimeface.util.ServerCodes
import com.veltavan.securtimeface.util.extensions.CustomMessageException
import com.veltavan.securtimeface.util.extensions.toSingleEvent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RegisterEmpViewModel(
    private val recognitionRepository: RecognitionRepository,
    internal val employeeRepository: EmployeeRepository,
) : ViewModel() {

    internal val _employeeSelected = MutableLiveData<EmployeeDetail>()
    val employeeSelected: LiveData<EmployeeDetail> = _employeeSelected.toSingleEvent()

    /**
     * Receives results from faceRegistrationService and also from mapEmployee when it takes the
     * registered-face download path, so a mapping can end here rather than in
     * _employeeMappingUiState.
     */
    internal val _faceRegistrationUiState = MutableLiveData<Resource<Response>>()
    val faceRegistrationUiState = _faceRegistrationUiState.toSingleEvent()

    internal val _employeeMappingUiState = MutableLiveData<Resource<Response>>()
    val employeeMappingUiState = _employeeMappingUiState.toSingleEvent()

    internal val _filteredEmployeeUiState = MutableLiveData<List<EmployeeDetail>>()
    val filteredEmployeeUiState = _filteredEmployeeUiState.toSingleEvent()

    fun filterEmployeeByBranch(branches: Set<Long>) {
        viewModelScope.launch {
            // viewModelScope runs on the main dispatcher by default, so setting value directly is
            // allowed here; each call replaces the whole filtered list.
            _filteredEmployeeUiState.value = employeeRepository.filterEmployeesByBranch(branches)
        }
    }

    fun mapEmployee() {
        // Loading is set on the caller's thread before the coroutine starts. If no employee is
        // selected, the coroutine returns at once and this state stays Loading.
        _employeeMappingUiState.value = Resource.Loading()
        viewModelScope.launch(Dispatchers.IO) {
            val employee = _employeeSelected.value ?: return@launch
            // Cases are tried in order: kiosk data, then a stored face URL, then failure. For
            // example, an employee with empty kiosk data but a face URL is downloaded and
            // re-encoded rather than mapped directly.
            if (!employee.mobileKioskData.isNullOrEmpty()) {
                val mappingResult = employeeRepository.mapEmployeeToDevice(employee)
                withContext(Dispatchers.Main) {
                    _employeeMappingUiState.value = mappingResult
                }
            } else if (!employee.registeredFaceUrl.isNullOrEmpty()) {
                // The true flag passes through to saveEmployeeKioskService as isForMapping.
                doDownloadRegisteredFaceService(
                    employee.accountNo,
                    employee.registeredFaceUrl!!,
                    true
                )
            } else {
                withContext(Dispatchers.Main) {
                    _employeeMappingUiState.value = Resource.Failure(
                        CustomMessageException("Registration Required")
                    )
                }
            }
        }
    }

    fun faceRegistrationService(
        photoPath: String,
        isForSelfRegistration: Boolean = false
    ) {
        _faceRegistrationUiState.value = Resource.Loading()
        viewModelScope.launch(Dispatchers.IO) {
            // Requires a non-null selected employee; otherwise the !! throws inside the IO
            // coroutine and Loading is never replaced.
            val employee = _employeeSelected.value!!
            doFaceEncodingService(
                employee.accountNo,
                photoPath,
                false,
                isForSelfRegistration
            )
        }
    }

    /**
     * Only Success and Failure are handled; any other Resource result leaves
     * _faceRegistrationUiState unchanged.
     */
    private suspend fun doDownloadRegisteredFaceService(
        accountNo: Long,
        registeredUrl: String,
        isForMapping: Boolean = false
    ) {
        val response = employeeRepository.downloadRegisteredFace(registeredUrl)
        if (response is Resource.Success) {
            // The downloaded data is passed on as the photo path, and self-registration is always
            // false on this path.
            doFaceEncodingService(accountNo, response.data, isForMapping, false)
        } else if (response is Resource.Failure) {
            withContext(Dispatchers.Main) {
                _faceRegistrationUiState.value = Resource.Failure(response.throwable)
            }
        }
    }

    private suspend fun doFaceEncodingService(
        accountNo: Long,
        photoPath: String,
        isForMapping: Boolean,
        isForSelfRegistration: Boolean
    ) {
        val encodingResult = recognitionRepository.getFaceEncodingService(accountNo, photoPath)
        if (encodingResult is Resource.Success) {
            // An encoding call can succeed at the transport level yet carry another status code;
            // that result is forwarded unchanged further below.
            if (encodingResult.data.status == ServerCodes.CODE_SUCCESS) {
                // Kiosk registration passes isForMapping; self-registration uses a separate
                // repository call that takes no mapping flag.
                if (!isForSelfRegistration) {
                    val registrationResult = employeeRepository.saveEmployeeKioskService(
                        accountNo.toString(),
                        encodingResult.data.value,
                        photoPath,
                        isForMapping
                    )
                    // LiveData.value may only be set on the main thread, hence the switch away
                    // from IO before each write.
                    withContext(Dispatchers.Main) {
                        _faceRegistrationUiState.value = registrationResult
                    }
                } else {
                    val registrationResult = employeeRepository.saveSelfRegisteredEmployeeService(
                        accountNo.toString(),
                        encodingResult.data.value,
                        photoPath
                    )
                    withContext(Dispatchers.Main) {
                        _faceRegistrationUiState.value = registrationResult
                    }
                }
            } else {
                withContext(Dispatchers.Main) {
                    _faceRegistrationUiState.value = encodingResult
                }
            }
        } else if (encodingResult is Resource.Failure) {
            withContext(Dispatchers.Main) {
                _faceRegistrationUiState.value = encodingResult
            }
        }
    }

    /**
     * Null is accepted, which clears the selection so later mapping calls return early.
     */
    fun setSelectedEmployee(employee: EmployeeDetail?) {
        _employeeSelected.value = employee
    }

}
