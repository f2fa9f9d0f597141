/*
 * Loads the organization details once when the view model is created and publishes them through
 * organizationDetailsLiveData. It also runs a login request on demand and reports Loading, then
 * the repository's result, through loginUiState. Both paths do the repository call in
 * viewModelScope and switch to Dispatchers.Main before setting a LiveData value.
 */
package com.veltavan.securtimeface.ui.login.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.veltavan.securtimeface.data.model.employee.LoginResponse
import com.veltavan.securtimeface.data.model.org.OrganizationDetailResponse
import com.veltavan.securtimeface.data.remote.network.Resource
import com.veltavan.securtimeface.data.repo.domain.OrganizationRepository
import com.veltavan.securtimeface.data.repo.employee.EmployeeRepository
import com.veltavan.securtimeface.util.extensions.toSingleEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginViewModel(
    val organizationRepository: OrganizationRepository,
    val employeeRepository: EmployeeRepository
) : ViewModel() {

    val organizationDetailsLiveData = MutableLiveData<OrganizationDetailResponse>()
    var organizationDetails: OrganizationDetailResponse? = null

    init {
        viewModelScope.launch {
            // organizationDetails stays null until this fetch finishes, so synchronous readers
            // must handle null; afterwards it holds the same object that is posted to the
            // LiveData.
            organizationDetails = organizationRepository.getOrgDetails()
            withContext(Dispatchers.Main){
                organizationDetailsLiveData.value = organizationDetails
            }
        }
    }

    private val _loginUiState = MutableLiveData<Resource<LoginResponse>>()
    val loginUiState: LiveData<Resource<LoginResponse>> = _loginUiState.toSingleEvent()

    fun loginService(userName: String, password: String) {
        // Loading is set on the calling thread before the coroutine starts, so observers always
        // see it ahead of the result.
        _loginUiState.value = Resource.Loading()
        viewModelScope.launch(Dispatchers.IO) {
            val response = employeeRepository.login(userName, password)
            withContext(Dispatchers.Main) {
                _loginUiState.value = response
            }
        }
    }
}
