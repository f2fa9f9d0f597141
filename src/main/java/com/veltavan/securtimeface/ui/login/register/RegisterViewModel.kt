/*
 * Drives the kiosk registration form: it reads the kiosk id and loads affiliates and branches when
 * constructed, tracks the affiliate and branch chosen in two spinners, and validates and submits a
 * save request. Affiliate names come from a repository flow whose map step also caches the raw
 * list in affiliates, so spinner positions map back to the same entries. Choosing an affiliate
 * fetches its branches on the IO dispatcher and publishes them on Main. In both spinners position
 * 0 is a placeholder, so real entries sit one index lower in the lists. saveKioskDeviceService
 * uses the kioskId read in init and both stored selections.
 */
package com.veltavan.securtimeface.ui.login.register

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope

import com.veltavan.securtimeface.data.db.tables.AffiliateDetail
import com.veltavan.securtimeface.data.db.tables.BranchDetail
import com.veltavan.securtimeface.data.model.Response
import com.veltavan.securtimeface.data.model.kiosk.SaveKioskDeviceRequest
import com.veltavan.securtimeface.data.model.org.AffiliateAndBranchResponse
import com.veltavan.securtimeface.data.remote.network.Resource
import com.veltavan.securtimeface.data.repo.domain.OrganizationRepository
import com.veltavan.securtimeface.data.repo.kiosk.KioskRepository
import com.veltavan.securtimeface.util.extensions.CustomMessageException
import com.veltavan.securtimeface.util.extensions.toSingleEvent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.map

class RegisterViewModel(
    val organizationRepository: OrganizationRepository,
    val kioskRepository: KioskRepository,
) : ViewModel() {

    // State to store all affiliates
    val affiliates = MutableLiveData<List<AffiliateDetail>>()

    // State for all branches
    val branches = MutableLiveData<List<BranchDetail>>()

    // State for selected affiliate
    var selectedAffiliate: AffiliateDetail? = null

    // State for selected branch
    var selectedBranch: BranchDetail? = null

    // LiveData to hold affiliate names
    val affiliateNames: LiveData<List<String>> =
        organizationRepository.fetchAffiliates()
            .map { affiliateDetails ->
                affiliates.value = affiliateDetails
                // Besides turning each emitted list into names, this step stores the full list in
                // affiliates as a side effect, which onAffiliateSelected indexes into.
                organizationRepository.transformAffiliatesToNames(affiliateDetails)
            }.asLiveData()

    // LiveData to hold branch names
    var _branchNames = MutableLiveData<List<String>>()

    // LiveData to observe the selected branch
    private val _selectedBranchUiState = MutableLiveData<BranchDetail>()
    val selectedBranchUiState: LiveData<BranchDetail>
        get() = _selectedBranchUiState

    // For saving the kiosk id and sending to backend
    var kioskId: String = ""

    private val _registerKioskUiState = MutableLiveData<Resource<Response>>()
    val registerKioskUiState: LiveData<Resource<Response>> = _registerKioskUiState.toSingleEvent()

    // LiveData to handle organization state
    private val _fetchAffiliatesBranchesUiState = MutableLiveData<Resource<AffiliateAndBranchResponse>>()
    val fetchAffiliatesBranchesUiState: LiveData<Resource<AffiliateAndBranchResponse>>
        get() = _fetchAffiliatesBranchesUiState

    init {
        // Fetch affiliates & branches using the ViewModelScope
        _fetchAffiliatesBranchesUiState.value = Resource.Loading()

        // The kiosk id is read before the organization fetch in the same coroutine. Each result is
        // posted back on Main because LiveData.value may only be set on the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            kioskId = kioskRepository.getKioskId()

            val response = organizationRepository.fetchAffiliatesAndBranchesService()
            withContext(Dispatchers.Main) {
                _fetchAffiliatesBranchesUiState.value = response
            }
        }
    }

    // Function to handle when an affiliate is selected
    fun onAffiliateSelected(position: Any) {
        // The spinner position arrives untyped; anything other than an Int makes this cast throw
        // ClassCastException.
        val index = position as Int
        // The placeholder clears both selections and both branch lists, so the branch spinner is
        // left with no entries until another affiliate is chosen.
        if (index == 0) {
            // Default selected option
            selectedAffiliate = null
            selectedBranch = null
            branches.value = null
            _branchNames.value = null
            return
        }

        // Correct index (index 0 is the placeholder entry)
        selectedAffiliate = affiliates.value?.get(index - 1)
        // The branch chosen before belongs to the affiliate chosen before.
        selectedBranch = null

        // Fetch branches based on selected affiliate
        viewModelScope.launch(Dispatchers.IO) {

            // For example, spinner position 3 set selectedAffiliate to affiliates[2] above, and
            // that affiliate's id is sent here.
            val branchesResponse = organizationRepository
                .fetchBranchByAffiliateSuspend(selectedAffiliate!!.affiliateId)

            withContext(Dispatchers.Main) {
                branches.value = branchesResponse
                _branchNames.value =
                    organizationRepository.transformBranchesToNames(branchesResponse)
            }
        }
    }

    // Function to handle when a branch is selected
    fun onBranchSelected(position: Any) {
        val index = position as Int
        if (index == 0) {
            // Reset selected branch
            selectedBranch = null
            _selectedBranchUiState.value = null
            return
        }
        // Correct index (index 0 is the placeholder entry)
        selectedBranch = branches.value?.get(index - 1)
        // Publishes the chosen branch, or null when no branch list is loaded, so the screen can
        // observe the current branch.
        _selectedBranchUiState.value = selectedBranch
    }


    // Function to save the kiosk device Service
    fun saveKioskDeviceService(deviceName: String, locationName: String, orgId: Long) {
        // Checks run in this order: device name, affiliate, branch, location. Only the first
        // failure is published, and no request is sent. isEmpty rejects only zero-length text, so
        // a name made of spaces passes.
        if (deviceName.isEmpty()) {
            _registerKioskUiState.value =
                Resource.Failure(CustomMessageException("Enter Device Name"))
            return
        }

        // Validate device properties
        if (selectedAffiliate == null) {
            _registerKioskUiState.value =
                Resource.Failure(CustomMessageException("select affiliate"))
            return
        }

        if (selectedBranch == null) {
            _registerKioskUiState.value =
                Resource.Failure(CustomMessageException("select branch"))
            return
        }

        if (locationName.isEmpty()) {
            _registerKioskUiState.value =
                Resource.Failure(CustomMessageException("Enter Location Name"))
            return
        }
        // Loading is set synchronously before the coroutine starts, so observers see progress
        // before any network work begins.
        _registerKioskUiState.value = Resource.Loading()
        viewModelScope.launch(Dispatchers.IO) {
            // The request is built from the selections as they are when the coroutine runs. orgId
            // is sent as text, so 42 becomes "42".
            val requestSaveKiosk =
                SaveKioskDeviceRequest(
                    serialNo = kioskId,
                    affiliateId = selectedAffiliate!!.affiliateId,
                    branchId = selectedBranch!!.id,
                    name = deviceName,
                    location = locationName,
                    organizationId = orgId.toString()
                )
            val response =
                kioskRepository.saveKioskDeviceService(requestSaveKiosk)
            withContext(Dispatchers.Main) {
                // The repository's Resource is passed through unchanged, so success and failure
                // both reach observers through this single LiveData.
                _registerKioskUiState.value = response
            }
        }
    }
}
