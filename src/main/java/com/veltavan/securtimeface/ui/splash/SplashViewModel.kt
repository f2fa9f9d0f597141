/*
 * Drives the splash screen with two LiveData streams: `liveData` moves to the main-activity state
 * 1.5 seconds after construction, and `fakeGpsServiceUiState` reports the repository's fake GPS
 * list fetch. The fetch stream is exposed through `toSingleEvent`, and each fetch emits Loading
 * before its result. `getFakeGpsListService` must be called on the main thread because it sets
 * `.value` directly.
 */
package com.veltavan.securtimeface.ui.splash

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.veltavan.securtimeface.data.model.misc.FakeGpsDetails
import com.veltavan.securtimeface.data.remote.network.Resource
import com.veltavan.securtimeface.data.repo.domain.OrganizationRepository
import com.veltavan.securtimeface.util.extensions.toSingleEvent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashViewModel(
    val organizationRepository: OrganizationRepository,
) :
    ViewModel() {

    private val _fakeGpsServiceUiState: MutableLiveData<Resource<FakeGpsDetails>> = MutableLiveData()
    val fakeGpsServiceUiState = _fakeGpsServiceUiState.toSingleEvent()

    private val mutableLiveData = MutableLiveData<SplashState>()
    val liveData: LiveData<SplashState>
        get() = mutableLiveData

    init {
        // The job runs in GlobalScope, so it is not cancelled with viewModelScope when the
        // ViewModel is cleared; postValue is used because this coroutine is off the main thread.
        GlobalScope.launch {
            delay(1500)
            mutableLiveData.postValue(SplashState.MainActivity())
        }
    }

    fun getFakeGpsListService() {
        _fakeGpsServiceUiState.value = Resource.Loading()
        viewModelScope.launch(Dispatchers.IO) {
            val result = organizationRepository.fetchFakeGpsListService()
            // The result comes back on Main, so `.value` can be set without posting.
            withContext(Dispatchers.Main) {
                _fakeGpsServiceUiState.value = result
            }
        }
    }

}
