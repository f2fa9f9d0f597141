/*
 * Runs employee mapping work for the UI and publishes the results as LiveData. The save and fetch
 * methods set Loading on the caller's thread, run the repository call on the IO dispatcher, then
 * switch to Main to publish the result. Because LiveData.value must be set on the main thread,
 * these methods must be called from it. The select-all check publishes only a Boolean, with no
 * loading state.
 */
package com.veltavan.securtimeface.ui.home.mapEmployee

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.veltavan.securtimeface.data.db.tables.EmployeeDetail
import com.veltavan.securtimeface.data.model.employee.MappedUnMappedEmployeesResponse
import com.veltavan.securtimeface.data.remote.network.Resource
import com.veltavan.securtimeface.data.repo.employee.EmployeeRepository
import com.veltavan.securtimeface.util.extensions.toSingleEvent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MapEmployeeViewModel(
    val employeeRepository: EmployeeRepository,
) : ViewModel() {

    private val _saveUiState = MutableLiveData<Resource<MappedUnMappedEmployeesResponse>>()
    val saveUiState: LiveData<Resource<MappedUnMappedEmployeesResponse>> = _saveUiState.toSingleEvent()

    private val _mapEmployeeDataState = MutableLiveData<Resource<List<EmployeeDetail>>>()
    val mapEmployeeDataState: LiveData<Resource<List<EmployeeDetail>>> = _mapEmployeeDataState.toSingleEvent()

    private val _isAllSelectedUiState = MutableLiveData<Boolean>()
    val isAllSelectedUiState: LiveData<Boolean> = _isAllSelectedUiState.toSingleEvent()

    fun saveMappedEmployees(list: List<EmployeeDetail>) {
        _saveUiState.value = Resource.Loading()

        viewModelScope.launch(Dispatchers.IO) {
            val uiState = employeeRepository.mapUnMapEmployeesService(list)
            // Setting LiveData.value off the main thread throws, so the result is posted back on
            // Main before it is assigned.
            withContext(Dispatchers.Main) {
                // The repository already returns a Resource, so its success or error is published
                // as is.
                _saveUiState.value = uiState
            }
        }
    }

    /**
     * An empty set is passed to the repository unchanged, and the repository decides what it
     * means.
     */
    fun getEmployeesWithMappings(branchId: Set<Long> = HashSet()) {
        _mapEmployeeDataState.value = Resource.Loading()

        viewModelScope.launch(Dispatchers.IO) {
            val mappedEmployees = employeeRepository.fetchAllEmployeesWithMapping(branchId)
            withContext(Dispatchers.Main) {
                // The plain list from the repository is wrapped in Success here, unlike the save
                // result.
                _mapEmployeeDataState.value = Resource.Success(mappedEmployees)
            }
        }
    }

    fun isAllEmployeeSelected(list: List<EmployeeDetail>) {
        viewModelScope.launch(Dispatchers.IO) {
            val isAllSelected = employeeRepository.isAllEmployeesSelected(
                "MapEmployeeFragment", list
            )
            withContext(Dispatchers.Main) {
                _isAllSelectedUiState.value = isAllSelected
            }
        }
    }
}
