/*
 * Holds the home screen's UI state: login results, drawer state, face mode, login and connectivity
 * flags, user interaction and selected branch IDs. Each state is a private MutableLiveData that
 * changes only through its setter and is read through a LiveData view. Login calls the repository
 * on the IO dispatcher and publishes the result on the main thread. Stored admins stream in from
 * the repository so isLocalAdmin can search them.
 */
package com.veltavan.securtimeface.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.veltavan.securtimeface.data.db.relation.LocalAdminDetail
import com.veltavan.securtimeface.data.model.employee.LoginResponse
import com.veltavan.securtimeface.data.remote.network.Resource
import com.veltavan.securtimeface.data.repo.employee.EmployeeRepository
import com.veltavan.securtimeface.ui.home.recognizer.FACE_MODULE
import com.veltavan.securtimeface.util.extensions.toSingleEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeViewModel(private val employeeRepository: EmployeeRepository) :
    ViewModel() {

    private val _loginUiState = MutableLiveData<Resource<LoginResponse>>()
    /**
     * Observers read login results through the toSingleEvent wrapper instead of the raw
     * MutableLiveData.
     */
    val loginUiState: LiveData<Resource<LoginResponse>> = _loginUiState.toSingleEvent()

    private val _drawerOpenState = MutableLiveData<Boolean>()
    val drawerOpenState: LiveData<Boolean> get() = _drawerOpenState

    private val _modeUiState = MutableLiveData<Enum<FACE_MODULE>>()
    val modeUiState: LiveData<Enum<FACE_MODULE>> get() = _modeUiState

    /**
     * Starts at false so getLoggedInState can unwrap the value before setLoggedInState is ever
     * called.
     */
    private val _isLoggedInState = MutableLiveData<Boolean>().apply { value = false }
    val isLoggedInState: LiveData<Boolean> get() = _isLoggedInState

    private val _internetUiState = MutableLiveData<Boolean>()
    val internetUiState: LiveData<Boolean> get() = _internetUiState

    private val _isUserInteractedState = MutableLiveData<Boolean>()
    val isUserInteractedState: LiveData<Boolean> get() = _isUserInteractedState

    fun loginService(userName: String, password: String) {
        // Set on the calling thread before the coroutine starts, so observers see Loading before
        // the repository result arrives.
        _loginUiState.value = Resource.Loading()
        viewModelScope.launch(Dispatchers.IO) {
            val response = employeeRepository.login(userName, password)
            // LiveData.value may only be assigned on the main thread, hence the switch back from
            // IO.
            withContext(Dispatchers.Main) {
                _loginUiState.value = response
            }
        }
    }


    /**
     * asLiveData collects the repository flow only while this LiveData has active observers, so
     * its value stays null until something observes it.
     */
    val localAdminsLiveData = employeeRepository.fetchAllLocalAdmins().asLiveData(Dispatchers.IO)

    fun changeDrawerOpenState(open: Boolean) {
        _drawerOpenState.value = open
    }

    fun setMode(mode: FACE_MODULE) {
        _modeUiState.value = mode
    }

    fun setLoggedInState(loggedInState: Boolean) {
        _isLoggedInState.value = loggedInState
    }

    fun getLoggedInState(): Boolean  = _isLoggedInState.value!!

    fun setInternetConnectionChanged(value: Boolean) {
        _internetUiState.value = value
    }

    /**
     * Returns the first admin whose email or user name equals the given name, or null when none
     * matches or the admins have not loaded yet.
     */
    fun isLocalAdmin(userName: String): LocalAdminDetail? {
        return localAdminsLiveData.value?.filter {
            it.employeeDetail.email == userName || it.employeeDetail.userName == userName
        }?.firstOrNull()
    }

    private val _selectedBranchesState = MutableLiveData<Set<Long>>().apply { value = HashSet() }
    val selectedBranchesState = _selectedBranchesState.toSingleEvent()

    fun updateSelectedBranches(branches: HashSet<Long>) {
        _selectedBranchesState.value = branches
    }

    fun getSelectedBranches(): Set<Long> {
        // Falls back to an empty set so callers never receive null.
        return if (_selectedBranchesState.value == null) {
            HashSet()
        }else {
            _selectedBranchesState.value!!
        }
    }

    fun setUserInteracted() {
        _isUserInteractedState.value = true
    }
}
