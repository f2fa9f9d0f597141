/*
 * Loads employees with local-admin data, saves a chosen list of local admins, and checks whether
 * every employee in a list is selected. Each operation writes to a private MutableLiveData, which
 * is exposed through a toSingleEvent wrapper. Save and load set Loading on the calling thread, run
 * the repository call on the IO dispatcher, then switch to Main to publish the result. The
 * selection check posts no Loading state.
 */
package com.veltavan.securtimeface.ui.home.localAdmin

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.veltavan.securtimeface.data.db.tables.EmployeeDetail
import com.veltavan.securtimeface.data.model.employee.MappedLocalAdminResponse
import com.veltavan.securtimeface.data.remote.network.Resource
import com.veltavan.securtimeface.data.repo.employee.EmployeeRepository
import com.veltavan.securtimeface.util.extensions.toSingleEvent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SetLocalAdminViewModel(
    private val employeeRepository: EmployeeRepository
) : ViewModel() {
    private val _saveUiState = MutableLiveData<Resource<MappedLocalAdminResponse>>()
    val saveUiState = _saveUiState.toSingleEvent()

    fun saveLocalAdmins(list: List<EmployeeDetail>) {
        // Assigning value directly needs the main thread, so Loading is visible before the
        // background work starts.
        _saveUiState.value = Resource.Loading()
        viewModelScope.launch(Dispatchers.IO) {
            val response : Resource<MappedLocalAdminResponse> = employeeRepository.saveLocalAdminsService(list)
            // LiveData.value must be set on the main thread, hence the switch back.
            withContext(Dispatchers.Main) { _saveUiState.value = response }
        }
    }

    private val _localAdminDataState = MutableLiveData<Resource<List<EmployeeDetail>>>()
    val localAdminDataState = _localAdminDataState.toSingleEvent()

    fun getEmployeesWithLocalAdmins() {
        _localAdminDataState.value = Resource.Loading()
        viewModelScope.launch(Dispatchers.IO) {
            val localAdminEmployee = employeeRepository.fetchLocalAdminEmployees()
            // The fetched list is wrapped as Success here, whereas the save path publishes
            // whatever Resource the repository returns.
            withContext(Dispatchers.Main) { _localAdminDataState.value = Resource.Success(localAdminEmployee) }
        }
    }

    private val _isAllSelectedUiState = MutableLiveData<Boolean>()
    val isAllSelectedUiState = _isAllSelectedUiState.toSingleEvent()
    fun isAllEmployeeSelected(list: List<EmployeeDetail>) {
        viewModelScope.launch(Dispatchers.IO) {
            val response: Boolean =
                employeeRepository.isAllEmployeesSelected("SetLocalAdminFragment",list)
            withContext(Dispatchers.Main) { _isAllSelectedUiState.value = response }
        }
    }
}
