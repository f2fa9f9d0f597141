/*
 * Keeps the organization lookup state for the organization screen: the typed name in
 * organizationNameLiveData and a stream of lookup results in uiState. fetchOrganizationService
 * first posts Loading. It then runs the repository call in viewModelScope and posts the returned
 * Resource back on the main dispatcher.
 */
package com.veltavan.securtimeface.ui.login.org

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.veltavan.securtimeface.data.model.org.OrganizationResponse
import com.veltavan.securtimeface.data.remote.network.Resource
import com.veltavan.securtimeface.data.repo.domain.OrganizationRepository
import com.veltavan.securtimeface.util.extensions.toSingleEvent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OrganizationViewModel(
  val organizationRepository: OrganizationRepository
) : ViewModel() {


  val organizationNameLiveData = MutableLiveData<String>()

  private val _uiState = MutableLiveData<Resource<OrganizationResponse>>()
  val uiState: LiveData<Resource<OrganizationResponse>> = _uiState.toSingleEvent()


  fun updateOrgNameLiveData(orgName: String) {
    organizationNameLiveData.value = orgName

  }


  fun fetchOrganizationService(orgName: String) {
    // Set synchronously before the coroutine starts, so observers see Loading before any result;
    // setting value directly requires the main thread.
    _uiState.value = Resource.Loading()
    viewModelScope.launch {
      val response = organizationRepository.fetchOrganizationService(orgName)

      // The repository result is always written back on the main dispatcher, so setting value here
      // stays valid wherever the call finished.
      withContext(Dispatchers.Main) {
        _uiState.value = response
      }
    }
  }

}
