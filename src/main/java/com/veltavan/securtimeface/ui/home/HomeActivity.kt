/*
 * Hosts the navigation graph for the home screens, plus a locked login drawer and a popup menu.
 * The menu switches between live mode, employee registration, employee mapping and local-admin
 * setup, and flips three settings stored in SharedPreferences. Login results from the view model
 * decide which menu entries are visible: a success shows them all, and a 400 status falls back to
 * a local admin record whose flags pick the entries. The heading follows the view model's
 * logged-in and mode state. In punch in/out mode the start destination is swapped at load, and a
 * 10-second timer returns from the home switch screen to the punch screen; destination changes and
 * user interactions restart or cancel that timer.
 */
package com.veltavan.securtimeface.ui.home

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.location.LocationManager
import android.net.Uri
import android.os.CountDownTimer
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.PopupMenu
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import androidx.viewbinding.ViewBinding
import com.google.android.material.snackbar.Snackbar
import com.veltavan.securtimeface.R
import com.veltavan.securtimeface.data.db.tables.EmployeeDetail
import com.veltavan.securtimeface.data.model.misc.ConnectionModel
import com.veltavan.securtimeface.data.remote.network.Resource
import com.veltavan.securtimeface.data.sharedPref.PreferenceHelper
import com.veltavan.securtimeface.databinding.ActivityHomeBinding
import com.veltavan.securtimeface.ui.base.BaseActivity
import com.veltavan.securtimeface.ui.home.liveMode.LiveModeFragment
import com.veltavan.securtimeface.ui.home.recognizer.FACE_MODULE
import com.veltavan.securtimeface.ui.home.register.RegisterEmpFragment
import com.veltavan.securtimeface.util.ServerCodes
import com.veltavan.securtimeface.util.extensions.hide
import com.veltavan.securtimeface.util.extensions.hideKeyboard
import com.veltavan.securtimeface.util.extensions.setErrorMessage
import com.veltavan.securtimeface.util.extensions.show
import com.veltavan.securtimeface.util.extensions.showSnackbar
import com.veltavan.securtimeface.util.extensions.toEditable
import com.veltavan.securtimeface.util.extensions.value
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The activity is its own popup menu listener, so onMenuItemClick handles every home_menu entry,
 * including the ones triggered in code by goToRegisterEmployee and goToLiveMode.
 */
class HomeActivity : BaseActivity(), PopupMenu.OnMenuItemClickListener {

    /**
     * Assigned in afterActivityLoaded; the login observer, gotoLoggedInSuccess,
     * goToRegisterEmployee and goToLiveMode all read it, so they must not run before that
     * assignment.
     */
    lateinit var popupMenu: PopupMenu
    /**
     * Created by the first createLiveModeTimeOut call that meets its condition, then reused by
     * cancelling and restarting it.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Set by goToRegisterEmployee; while non-null, btMore opens the popup menu even when the view
     * model reports a logged-out state.
     */
    var selfRegistrationEmployee: EmployeeDetail? = null

    val viewModel: HomeViewModel by viewModel()
    val sharedPref: SharedPreferences by inject()

    /**
     * Inflated on first access, which getLayoutBinding triggers, and the same instance backs every
     * view reference below.
     */
    private val binding by lazy {
        ActivityHomeBinding.inflate(layoutInflater)
    }
    override fun getLayoutBinding(): ViewBinding = binding
    /**
     * Mirrors the drawer's open and closed state into the view model; slide and state-change
     * callbacks are ignored.
     */
    val drawerListener: DrawerLayout.DrawerListener = object : DrawerLayout.DrawerListener {
        override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}

        override fun onDrawerOpened(drawerView: View) {
            viewModel.changeDrawerOpenState(true)
        }

        override fun onDrawerClosed(drawerView: View) {
            viewModel.changeDrawerOpenState(false)
        }

        override fun onDrawerStateChanged(newState: Int) {}
    }

    /**
     * The punch-mode graph swap comes first so the start destination is set before anything
     * navigates, and popupMenu is assigned before setUpLiveObserver registers observers that use
     * it.
     */
    override fun afterActivityLoaded() {

        // Re-inflates the home graph with punchInOutFragment as the start destination and installs
        // it on the controller, so the app opens on the punch screen; the camera toggle is hidden
        // there.
        if (PreferenceHelper.get(sharedPref, "IS_PUNCH_IN_OUT_MODE", false)) {
            val navHostFragment =
                supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
            val inflater = navHostFragment.navController.navInflater
            val graph = inflater.inflate(R.navigation.home_nav_graph)
            val controller = navHostFragment.navController
            graph.startDestination = R.id.punchInOutFragment
            controller.graph = graph
            binding.icToggleCamera.hide()

        }

        startAppUpdatePeriodicWorkRequest()

        binding.drawerLayout.addDrawerListener(drawerListener)
        // Locked closed so the drawer cannot be swiped open; it is opened only programmatically,
        // from btMore when neither logged in nor holding a self-registration employee.
        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

        val popupMenu = PopupMenu(this, binding.btMore)
        popupMenu.inflate(R.menu.home_menu)
        // The check marks start from the stored settings, with the same defaults onMenuItemClick
        // uses: false for both modes and true for geofence.
        popupMenu.menu.findItem(R.id.auth_mode).isChecked =
            PreferenceHelper.get(sharedPref, "AUTH_MODE_ONE_TO_N", false)
        popupMenu.menu.findItem(R.id.geofence_mode).isChecked =
            PreferenceHelper.get(sharedPref, "GEOFENCE_SETTING", true)
        popupMenu.menu.findItem(R.id.in_out_mode).isChecked =
            PreferenceHelper.get(sharedPref, "IS_PUNCH_IN_OUT_MODE", false)
        popupMenu.setOnMenuItemClickListener(this)
        this.popupMenu = popupMenu
        binding.btMore.setOnClickListener {
            // The !! on isLoggedInState.value throws if that LiveData holds no value yet when the
            // button is pressed.
            if (viewModel.isLoggedInState.value!! || selfRegistrationEmployee != null)
                this.popupMenu.show()
            else
                binding.drawerLayout.openDrawer(Gravity.START)
        }

        // Sends the credentials only after validation; the outcome comes back through the
        // loginUiState observer, not through a return value.
        binding.navViewLayout.layoutLogin.btSubmit.setOnClickListener {
            if (validateFields()) {
                binding.drawerLayout.hideKeyboard()
                viewModel.loginService(
                    binding.navViewLayout.layoutLogin.etUserName.value(),
                    binding.navViewLayout.layoutLogin.etPassword.value()
                )
            }
        }

        binding.icToggleCamera.setOnClickListener {
            // Takes the first child fragment of the nav host as the current screen; only
            // LiveModeFragment and RegisterEmpFragment react, and any other screen ignores the
            // tap.
            when (val supportFragment = supportFragmentManager
                .findFragmentById(R.id.nav_host_fragment)?.childFragmentManager?.fragments?.get(0)) {
                is LiveModeFragment -> supportFragment.toggleCam()
                is RegisterEmpFragment -> supportFragment.toggleCam()
            }
        }

        setUpLiveObserver()

        // Every destination change re-checks whether the inactivity timer should run or stop.
        findNavController(R.id.nav_host_fragment)
            .addOnDestinationChangedListener { _, _, _ ->
                createLiveModeTimeOut()
            }
    }

    /**
     * Checks the username first, so at most one field error is shown per press, and returns
     * whatever setErrorMessage returns for that field.
     */
    private fun validateFields(): Boolean {
        if (binding.navViewLayout.layoutLogin.etUserName.value().isEmpty()) {
            return binding.navViewLayout.layoutLogin.tilUserName
                .setErrorMessage(getString(R.string.enter_valid_email))
        } else if (binding.navViewLayout.layoutLogin.etPassword.value().isEmpty()) {
            return binding.navViewLayout.layoutLogin.tilPassword
                .setErrorMessage(getString(R.string.enter_valid_password))
        }
        return true
    }

    private fun setUpLiveObserver() {

        // Logged out, the heading depends on AUTH_MODE_ONE_TO_N: true gives "Authenticate Face",
        // false gives "Scan QRcode".
        viewModel.isLoggedInState.observe(this, {
            if (it) {
                binding.tvHeading.text = getString(R.string.choose_mode)
            } else {
                if (PreferenceHelper.get(
                        sharedPref,
                        "AUTH_MODE_ONE_TO_N",
                        false
                    )
                ) {
                    binding.tvHeading.text = "Authenticate Face"
                } else
                    binding.tvHeading.text = "Scan QRcode"

            }
        })

        // Loading swaps the submit button for the progress bar, and both Success and Failure swap
        // them back, so the button reappears after every finished attempt.
        viewModel.loginUiState.observe(this) { state ->
            when (state) {
                is Resource.Success -> {
                    val response = state.data
                    // A full login shows all six entries, including setLocalAdminFragment.
                    if (response.status == ServerCodes.CODE_SUCCESS) {
                        gotoLoggedInSuccess()
                        popupMenu.menu.findItem(R.id.setLocalAdminFragment).isVisible = true
                        popupMenu.menu.findItem(R.id.registerEmpFragment).isVisible = true
                        popupMenu.menu.findItem(R.id.mapEmployeeFragment).isVisible = true
                        popupMenu.menu.findItem(R.id.auth_mode).isVisible = true
                        popupMenu.menu.findItem(R.id.geofence_mode).isVisible = true
                        popupMenu.menu.findItem(R.id.in_out_mode).isVisible = true

                    } else if (response.status == ServerCodes.CODE_INTERNAL_SERVER_ERROR) {
                        binding.drawerLayout.showSnackbar(response.message, Snackbar.LENGTH_SHORT)
                    } else if (response.status == 400) {
                        // The typed username is still in the field here because
                        // gotoLoggedInSuccess, which clears it, runs only afterwards. A null
                        // record means the 400 message is shown and nothing unlocks.
                        val localAdmin =
                            viewModel.isLocalAdmin(binding.navViewLayout.layoutLogin.etUserName.value())
                        if (localAdmin == null) {
                            binding.drawerLayout.showSnackbar(response.message, Snackbar.LENGTH_SHORT)
                        } else {
                            // The record's flags decide visibility: for example, registration
                            // true, mapUnMap false and changeSettings false shows the register
                            // entry but hides mapping and all three setting toggles;
                            // setLocalAdminFragment stays hidden either way.
                            popupMenu.menu.findItem(R.id.registerEmpFragment).isVisible =
                                localAdmin.localAdmin.registration
                            popupMenu.menu.findItem(R.id.mapEmployeeFragment).isVisible =
                                localAdmin.localAdmin.mapUnMap
                            val changeSettings = localAdmin.localAdmin.changeSettings
                            popupMenu.menu.findItem(R.id.auth_mode).isVisible = changeSettings
                            popupMenu.menu.findItem(R.id.geofence_mode).isVisible = changeSettings
                            popupMenu.menu.findItem(R.id.in_out_mode).isVisible = changeSettings
                            popupMenu.menu.findItem(R.id.setLocalAdminFragment).isVisible = false
                            gotoLoggedInSuccess()

                        }
                    } else {
                        binding.drawerLayout.showSnackbar(response.message, Snackbar.LENGTH_SHORT)
                    }
                    binding.navViewLayout.layoutLogin.pbSignIn.hide()
                    binding.navViewLayout.layoutLogin.btSubmit.show()
                }
                is Resource.Failure -> {
                    // A failure with no message shows no snackbar, but the progress bar and button
                    // are still restored.
                    state.throwable.message?.let {
                        binding.drawerLayout.showSnackbar(it, Snackbar.LENGTH_SHORT)
                    }
                    binding.navViewLayout.layoutLogin.pbSignIn.hide()
                    binding.navViewLayout.layoutLogin.btSubmit.show()
                }
                is Resource.Loading -> {
                    binding.navViewLayout.layoutLogin.pbSignIn.show()
                    binding.navViewLayout.layoutLogin.btSubmit.hide()
                }
                else -> {
                }
            }
        }

        // Each mode gets its heading here; LOGGED_IN and any other value fall to the empty branch
        // and leave the heading as it is.
        viewModel.modeUiState.observe(this) { module ->
            when (module) {
                FACE_MODULE.HOME -> {
                    if (PreferenceHelper.get(
                            sharedPref,
                            "AUTH_MODE_ONE_TO_N",
                            false
                        )
                    )
                        binding.tvHeading.text = "Authenticate Face"
                    else
                        binding.tvHeading.text = "Scan QRcode"
                }
                FACE_MODULE.REGISTER_EMPLOYEE -> {
                    binding.tvHeading.text = getString(R.string.register_employee)
                }
                FACE_MODULE.MAP_EMPLOYEE -> {
                    binding.tvHeading.text = getString(R.string.map_employee)
                }
                FACE_MODULE.SET_LOCAL_ADMIN -> {
                    binding.tvHeading.text = getString(R.string.set_local_admin)
                }
                else -> {
                }
            }
        }

        // A no-op observer keeps localAdminsLiveData observed for as long as the activity's
        // lifecycle allows.
        viewModel.localAdminsLiveData.observe(this) { }

        // Every user interaction reported through the view model restarts or cancels the
        // inactivity timer.
        viewModel.isUserInteractedState.observe(this) {
            createLiveModeTimeOut()
        }
    }

    override fun onResume() {
        super.onResume()
        // Location updates are requested again on every resume.
        startLocationUpdate()
    }

    /**
     * Clears the typed credentials and persists IS_LOGGED_IN. It then sets the LOGGED_IN mode and
     * the logged-in state, whose observer also writes the choose_mode heading, and finally closes
     * the drawer and opens the menu so a screen can be picked.
     */
    private fun gotoLoggedInSuccess() {
        binding.navViewLayout.layoutLogin.etUserName.setText("".toEditable())
        binding.navViewLayout.layoutLogin.etPassword.setText("".toEditable())
        PreferenceHelper.set(sharedPref, "IS_LOGGED_IN", true)

        viewModel.setMode(FACE_MODULE.LOGGED_IN)
        viewModel.setLoggedInState(true)
        binding.tvHeading.text = getString(R.string.choose_mode)
        binding.drawerLayout.closeDrawer(Gravity.START)
        popupMenu.show()
    }

    override fun initializeLocation(): Boolean {
        return true
    }

    override fun isInternetObserverNeeded(): Boolean {
        return true
    }

    override fun locationServiceStarted() {
        // Persisted in SharedPreferences, so isLocationServiceStarted reports true from then on,
        // across restarts too.
        PreferenceHelper.set(sharedPref, "LOCATION_SERVICE_STARTED", true)
    }

    override fun isLocationServiceStarted(): Boolean {
        return PreferenceHelper.get(
            sharedPref,
            "LOCATION_SERVICE_STARTED",
            false
        )
    }

    override fun startAppUpdateCallBack(): Boolean {
        return true
    }

    override fun locationEnabledToStart() {
        startLocationUpdate()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // When the window regains focus with the GPS provider still off, location updates are
        // requested again.
        if (hasFocus) {
            val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                startLocationUpdate()
            }
        }
    }

    /**
     * Screen entries set the heading, camera toggle and mode, then fall through to navigation. The
     * three setting entries flip their stored value, refresh the check mark and return false
     * early, so they neither navigate nor touch the timer.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        item?.let {
            if (item.itemId == R.id.liveModeFragment) {
                binding.tvHeading.text = getString(R.string.live_mode)
                binding.icToggleCamera.show()
                viewModel.setLoggedInState(false)
                viewModel.setMode(FACE_MODULE.HOME)
            } else if (item.itemId == R.id.registerEmpFragment) {
                binding.tvHeading.text = getString(R.string.register_employee)
                binding.icToggleCamera.show()
                viewModel.setMode(FACE_MODULE.REGISTER_EMPLOYEE)
            } else if (item.itemId == R.id.mapEmployeeFragment) {
                binding.tvHeading.text = getString(R.string.map_employee)
                binding.icToggleCamera.hide()
                viewModel.setMode(FACE_MODULE.MAP_EMPLOYEE)
            } else if (item.itemId == R.id.setLocalAdminFragment) {
                binding.icToggleCamera.hide()
                viewModel.setMode(FACE_MODULE.SET_LOCAL_ADMIN)
            } else if (item.itemId == R.id.auth_mode) {
                // Toggle pattern: write the inverse of the stored value, then read it back for the
                // check mark, so menu and storage agree; e.g. false becomes true and the item
                // shows checked.
                PreferenceHelper.set(
                    sharedPref,
                    "AUTH_MODE_ONE_TO_N",
                    !PreferenceHelper.get(sharedPref, "AUTH_MODE_ONE_TO_N", false)
                )
                item.isChecked =
                    PreferenceHelper.get(sharedPref, "AUTH_MODE_ONE_TO_N", false)
                return false
            } else if (item.itemId == R.id.geofence_mode) {
                PreferenceHelper.set(
                    sharedPref,
                    "GEOFENCE_SETTING",
                    !PreferenceHelper.get(sharedPref, "GEOFENCE_SETTING", true)
                )
                item.isChecked =
                    PreferenceHelper.get(sharedPref, "GEOFENCE_SETTING", false)
                return false
            } else if (item.itemId == R.id.in_out_mode) {
                PreferenceHelper.set(
                    sharedPref,
                    "IS_PUNCH_IN_OUT_MODE",
                    !PreferenceHelper.get(sharedPref, "IS_PUNCH_IN_OUT_MODE", false)
                )
                item.isChecked =
                    PreferenceHelper.get(sharedPref, "IS_PUNCH_IN_OUT_MODE", false)
                return false
            }
            // Read before any navigation so the comparison below uses the screen shown when the
            // item was picked.
            val currentDestination = findNavController(R.id.nav_host_fragment).currentDestination
            run {
                // In punch in/out mode the live mode entry leads to the punch screen instead, with
                // the heading set to "Home" and the camera toggle hidden.
                if (item.itemId == R.id.liveModeFragment
                    && PreferenceHelper.get(
                        sharedPref,
                        "IS_PUNCH_IN_OUT_MODE",
                        false
                    )
                ) {
                    findNavController(R.id.nav_host_fragment)
                        .navigate(R.id.punchInOutFragment)
                    binding.icToggleCamera.hide()
                    binding.btMore.show()
                    binding.tvHeading.text = "Home"
                } else if (currentDestination?.label!! != item.title) {
                    NavigationUI.onNavDestinationSelected(
                        item,
                        findNavController(R.id.nav_host_fragment)
                    )
                }
            }
            // Runs after navigation so the timer check sees the new destination.
            createLiveModeTimeOut()
        }
        return true
    }

    /**
     * Writes the bitmap as a quality-100 JPEG under a random UUID name in an app-private directory
     * and returns a Uri parsed from the bare absolute path, which has no scheme. An IOException
     * while writing is only printed, and the Uri is still returned.
     */
    fun bitmapToFile(bitmap: Bitmap): Uri {
        var dir = getDir("my_sub_dir", MODE_PRIVATE)
        val uuid = UUID.randomUUID()
        dir = File(dir.absolutePath + File.separator + ("${uuid}.jpeg"))
        if (!dir.exists()) dir.createNewFile()
        try {
            val fos = FileOutputStream(dir)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            fos.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return Uri.parse(dir.absolutePath)
    }

    /**
     * Without a call to super, back does nothing on any screen except the switch_to_home one, and
     * there it moves to the punch screen only in punch in/out mode.
     */
    override fun onBackPressed() {
        val currentDestination = findNavController(R.id.nav_host_fragment).currentDestination
        print("CurrentDest: id : ${currentDestination?.id}  label ${currentDestination?.label}")
        if (currentDestination?.label?.contentEquals(getString(R.string.switch_to_home)) == true) {
            if (PreferenceHelper.get(
                    sharedPref,
                    "IS_PUNCH_IN_OUT_MODE",
                    false
                )
            ) findNavController(R.id.nav_host_fragment)
                .navigate(R.id.punchInOutFragment)
        }
    }

    override fun onInternetConnectionChanged(connectionModel: ConnectionModel) {
        // Forwards only the connected flag to the view model.
        viewModel.setInternetConnectionChanged(connectionModel.isConnected)
    }

    fun showSnackbar(message: String) {
        binding.drawerLayout.showSnackbar(message, Snackbar.LENGTH_SHORT)
    }

    fun setHeading(title: String) {
        binding.tvHeading.text = title
    }

    /**
     * Keeps the employee so btMore still opens the menu, hides the admin and setting entries, then
     * fires the registerEmpFragment item through the menu so onMenuItemClick handles it as if it
     * were tapped.
     */
    fun goToRegisterEmployee(employee: EmployeeDetail) {
        this.selfRegistrationEmployee = employee
        popupMenu.menu.findItem(R.id.setLocalAdminFragment).isVisible = false
        popupMenu.menu.findItem(R.id.mapEmployeeFragment).isVisible = false
        popupMenu.menu.findItem(R.id.geofence_mode).isVisible = false
        popupMenu.menu.findItem(R.id.auth_mode).isVisible = false
        popupMenu.menu.findItem(R.id.in_out_mode).isVisible = false
        popupMenu.menu.performIdentifierAction(R.id.registerEmpFragment, 0)
    }

    /**
     * Restores the five entries goToRegisterEmployee hid and fires the live mode item through
     * onMenuItemClick; registerEmpFragment visibility is left as it is.
     */
    fun goToLiveMode() {
        popupMenu.menu.findItem(R.id.setLocalAdminFragment).isVisible = true
        popupMenu.menu.findItem(R.id.mapEmployeeFragment).isVisible = true
        popupMenu.menu.findItem(R.id.geofence_mode).isVisible = true
        popupMenu.menu.findItem(R.id.auth_mode).isVisible = true
        popupMenu.menu.findItem(R.id.in_out_mode).isVisible = true
        popupMenu.menu.performIdentifierAction(R.id.liveModeFragment, 0)
    }

    /**
     * Called by screens that drop the more button but keep the camera toggle;
     * alterToolbarForPunchInPunchOut does the reverse.
     */
    fun hideMore() {
        binding.btMore.hide()
        binding.icToggleCamera.show()
    }

    fun alterToolbarForPunchInPunchOut() {
        binding.btMore.show()
        binding.icToggleCamera.hide()
    }

    /**
     * Called for every touch, key or trackball event on the activity, and passes it to the view
     * model, whose isUserInteractedState observer restarts the timer.
     */
    override fun onUserInteraction() {
        super.onUserInteraction()
        viewModel.setUserInteracted()
    }

    // (Re)starts a 10 s inactivity timer while on the home switch screen in punch in/out mode
    private fun createLiveModeTimeOut() {
        // Label and condition are computed only for the debug log; the check below re-reads the
        // destination.
        val label = findNavController(R.id.nav_host_fragment).currentDestination?.label
        val condition =
            findNavController(R.id.nav_host_fragment).currentDestination?.label?.contentEquals(
                getString(
                    R.string.switch_to_home
                )
            ) ?: false
        Log.d("Switch:::", "$label  ${condition}")

        // The timer runs only on the switch_to_home screen with punch in/out mode on; anywhere
        // else, or with the mode off, an existing timer is cancelled but kept for reuse.
        if (findNavController(R.id.nav_host_fragment).currentDestination?.label?.contentEquals(
                getString(
                    R.string.switch_to_home
                )
            ) == true &&
            PreferenceHelper.get(
                sharedPref,
                "IS_PUNCH_IN_OUT_MODE",
                false
            )
        ) {
            // Cancel and start give a full new countdown: an interaction with 3000 ms left resets
            // it to 10000 ms.
            countDownTimer?.let {
                it.cancel()
                it.start()
            } ?: let {
                countDownTimer =
                    object : CountDownTimer(10000, 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            Log.d("TIK_TIK: ", "$millisUntilFinished")
                        }

                        override fun onFinish() {
                            // launchWhenResumed holds the navigation until the activity is
                            // resumed, so a timer ending while paused navigates on return rather
                            // than in the background.
                            lifecycleScope.launchWhenResumed {
                                findNavController(R.id.nav_host_fragment)
                                    .navigate(R.id.punchInOutFragment)
                            }
                        }
                    }.also { it.start() }
            }

        } else countDownTimer?.cancel()
    }
}
