/*
 * Runs the live punch screen. A CameraSource feeds frames either to a barcode scanner or to a face
 * detector, and which processor runs decides the punch path. A scanned code or a search pick is
 * resolved by LiveModeViewModel into an employee, and selecting one restarts the camera with face
 * detection for a 1:1 check; with nobody selected, faces are used only when the AUTH_MODE_ONE_TO_N
 * preference is on. A face then passes a video-attack check and recognition, and the result goes
 * to punchForEmployee, whose time, mock-location, location and geofence checks gate saving a
 * PunchRecord. Every result, error or punch, clears the selected employee before its dialog, so
 * detection restarts from the default processor.
 */
package com.veltavan.securtimeface.ui.home.liveMode

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.hardware.Camera
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.google.mlkit.vision.demo.kotlin.barcodescanner.BarcodeScannerProcessor
import com.google.mlkit.vision.demo.kotlin.facedetector.FaceDetectorProcessor
import com.veltavan.securtimeface.R
import com.veltavan.securtimeface.data.db.tables.EmployeeDetail
import com.veltavan.securtimeface.data.db.tables.PunchRecord
import com.veltavan.securtimeface.data.model.faceRecognizer.FaceRecognizerResponse
import com.veltavan.securtimeface.data.remote.network.Resource
import com.veltavan.securtimeface.databinding.FragmentFaceRecognizedDialogBinding
import com.veltavan.securtimeface.databinding.FragmentLiveModeBinding
import com.veltavan.securtimeface.ui.home.HomeActivity
import com.veltavan.securtimeface.ui.home.HomeViewModel
import com.veltavan.securtimeface.ui.home.recognizer.EmployeeDetailsAdapter
import com.veltavan.securtimeface.ui.home.recognizer.FACE_MODULE
import com.veltavan.securtimeface.util.DateUtil
import com.veltavan.securtimeface.util.ERROR_TITLE
import com.veltavan.securtimeface.util.ErrorMessages
import com.veltavan.securtimeface.util.NO
import com.veltavan.securtimeface.util.ServerCodes
import com.veltavan.securtimeface.util.SuccessMessages
import com.veltavan.securtimeface.util.camera.CameraSource
import com.veltavan.securtimeface.util.extensions.hideKeyboard
import com.veltavan.securtimeface.util.extensions.isMock
import com.veltavan.securtimeface.util.extensions.isNetworkAvailable
import com.veltavan.securtimeface.util.extensions.isTimeAutomatic
import com.veltavan.securtimeface.util.extensions.isTimeZoneAutomatic
import com.veltavan.securtimeface.util.extensions.showCustomAlertDialog
import com.veltavan.securtimeface.util.extensions.showCustomMessageDialog
import com.veltavan.securtimeface.util.extensions.toEditable
import com.veltavan.securtimeface.util.receivers.SyncDeviceDetailsReceiver
import java.io.IOException
import java.util.Date
import java.util.TimeZone
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

/**
 * Live mode: 1:N face recognition, or a QR code (or a search pick) followed by a 1:1 face check.
 * A blink stops the preview; every outcome ends in a dialog whose listener restarts it.
 */
class LiveModeFragment : Fragment() {

    private var _binding: FragmentLiveModeBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView.
     */
    private val binding: FragmentLiveModeBinding get() = _binding!!
    /**
     * Set in onAttach only when the host is a HomeActivity. In any other host, its first use in
     * onViewCreated throws UninitializedPropertyAccessException.
     */
    lateinit var activityInstance: HomeActivity
    /**
     * Created lazily by startLiveMode and kept across restarts so that a facing set by toggleCam
     * survives. It is released and set to null in onDestroyView, or when starting the preview
     * fails.
     */
    private var cameraSource: CameraSource? = null

    // The dialog listeners launch here
    val mainScope = MainScope()

    /**
     * Keys read here: AUTH_MODE_ONE_TO_N, LOCATION_RESULT and LOCATION_MOCKING_PROVIDER.
     */
    val sharedPref: SharedPreferences by lazy(SharedPreferencesFactory(this, null, null))
    private val gson: Gson by inject()
    private val viewModel by lazy { LiveModeViewModelProvider(this, null, null)() as LiveModeViewModel }
    /**
     * Gets LifecycleActivityStoreProvider(this), so this model lives in the host activity's
     * ViewModelStore rather than the fragment's. It supplies modeUiState and internetUiState.
     */
    private val sharedHomeModel by lazy {
        HomeViewModelProvider(this, null, LifecycleActivityStoreProvider(this), null)() as HomeViewModel
    }

    private lateinit var employeeDetailsAdapter: EmployeeDetailsAdapter

    /**
     * The employee of a scanned QR code or a search pick; non-null means the next blink is checked
     * 1:1 against this employee.
     */
    private var selectedEmployee: EmployeeDetail? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is HomeActivity) {
            activityInstance = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentLiveModeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        employeeDetailsAdapter = EmployeeDetailsAdapter(
            activityInstance,
            R.layout.employee_item,
            java.util.ArrayList(),
            EmployeeNotFoundAction(binding.svSearchEmployee)
        )
        binding.svSearchEmployee.setAdapter(employeeDetailsAdapter)
        // Suggestions appear only after 3 typed characters.
        binding.svSearchEmployee.setThreshold(3)
        // A pick is handled exactly like a resolved QR code, through selectEmployee. The text is
        // then cleared so the box is empty for the next employee.
        binding.svSearchEmployee.setOnItemClickListener { _, _, position, _ ->
            binding.svSearchEmployee.hideKeyboard()
            selectEmployee(employeeDetailsAdapter.getItem(position))
            binding.svSearchEmployee.setText("".toEditable())
        }

        // Pull-to-refresh reloads the same data as the first load and the device-sync broadcast.
        binding.srlRefresh.setOnRefreshListener { viewModel.initializeLiveMode() }

        // Punching in or out: the admin menu is hidden until the punch screen returns
        if ((arguments?.getInt("punchMode", 0) ?: 0) != 0) activityInstance.hideMore()

        initLiveObservers()
        // Also triggered by pull-to-refresh and by SyncDeviceDetailsReceiver.
        viewModel.initializeLiveMode()
    }

    private fun initLiveObservers() {
        // Loading shows the refresh spinner and any other state hides it. A failure also puts its
        // message in a snackbar.
        viewModel.initializeLiveModeUiState.observe(viewLifecycleOwner, Observer { state ->
            binding.srlRefresh.isRefreshing = state is Resource.Loading
            if (state is Resource.Failure) activityInstance.showSnackbar(state.throwable.message.orEmpty())
        })

        // Null entries are dropped before the adapter sees the list. A null list leaves the
        // adapter unchanged.
        viewModel.mappedEmployeesUiState.observe(viewLifecycleOwner, Observer { employees ->
            employees?.let { employeeDetailsAdapter.updateEmployeeList(it.filterNotNull()) }
        })

        // A push message asks for the device details again
        SyncDeviceDetailsReceiver(activityInstance).observe(viewLifecycleOwner, Observer {
            viewModel.initializeLiveMode()
        })

        // Only Success with an employee and Failure act. A resolved employee goes through
        // selectEmployee, which switches the camera to faces or opens registration.
        viewModel.employeeBarcodeUiState.observe(viewLifecycleOwner, Observer { state ->
            when (state) {
                is Resource.Success -> state.data?.let { selectEmployee(it) }
                is Resource.Failure -> customMessageDialog(ERROR_TITLE, state.throwable.message.orEmpty())
                else -> {}
            }
        })

        // This is the only route into recognizeFace. An attack ends in an error dialog, which also
        // clears any selection.
        viewModel.videoAttackUiState.observe(viewLifecycleOwner, Observer { response ->
            response?.let {
                if (it.isAttack) customMessageDialog(ERROR_TITLE, "Video attack detected")
                else recognizeFace(it.image)
            }
        })

        // 1:N and 1:1 results alike; the values go back to null after each event, and null is skipped
        val recognized = Observer<Resource<FaceRecognizerResponse?>?> { state ->
            when (state) {
                is Resource.Success -> {
                    val employee = state.data?.employeeDetail
                    // A punch needs both the success code and an employee in the response. A
                    // success code without an employee, or any other status, shows the server's
                    // message. photoPath null marks the punch as verified.
                    if (state.data?.status == ServerCodes.CODE_SUCCESS && employee != null) punchForEmployee(employee, null)
                    else customMessageDialog(ERROR_TITLE, state.data?.message.orEmpty())
                }
                is Resource.Failure -> customMessageDialog(ERROR_TITLE, state.throwable.message.orEmpty())
                else -> {}
            }
        }
        // One observer serves both flows, so a 1:N and a 1:1 result are handled the same way.
        viewModel.recognizeFaceUiState.observe(viewLifecycleOwner, recognized)
        viewModel.recognizeSingleFaceUiState.observe(viewLifecycleOwner, recognized)

        // The admin menu pauses the camera; choosing live mode again resumes it
        sharedHomeModel.modeUiState.observe(viewLifecycleOwner, Observer { mode ->
            when (mode) {
                // Only the preview stops; selectedEmployee and the chosen processor are kept.
                FACE_MODULE.LOGGED_IN -> binding.cameraView.stop()
                // isResumed keeps a mode change that arrives in the background from opening the
                // camera; onResume starts it instead.
                FACE_MODULE.HOME -> if (isResumed) startLiveMode()
            }
        })
    }

    /**
     * Also called by the dialog listeners to restart detection after a result.
     */
    override fun onResume() {
        super.onResume()
        // The null check skips the restart once the view is destroyed, since startLiveMode reads
        // binding.
        if (_binding != null) startLiveMode()
    }

    override fun onStop() {
        super.onStop()
        // Stops only the preview. The CameraSource itself is released in onDestroyView.
        binding.cameraView.stop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released while the overlay and preview views it was built with still belong to the live
        // binding.
        cameraSource?.release()
        cameraSource = null
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels whatever the dialog listeners launched in mainScope, so none of it runs after
        // the fragment is destroyed.
        mainScope.cancel()
    }

    companion object {
        /**
         * Passed to CameraSource, which hands it to the processor with every frame.
         */
        const val FROM_LIVE_MODE_FRAG = "FROM_LIVE_MODE_FRAG"
    }

    /**
     * Before the first startLiveMode, cameraSource is null, so the facing is not changed. The call
     * still starts the preview, using CameraSource's default front camera.
     */
    fun toggleCam() {
        cameraSource?.let {
            // facing back -> facing front, facing front -> facing back
            it.setFacing(
                if (it.getCameraFacing() == Camera.CameraInfo.CAMERA_FACING_BACK) Camera.CameraInfo.CAMERA_FACING_FRONT
                else Camera.CameraInfo.CAMERA_FACING_BACK
            )
        }
        startLiveMode()
    }

    /**
     * Faces (blink) in 1:N mode or once an employee is selected, QR codes otherwise. A processor
     * can't be restarted after stop(), so each start gets a new one.
     */
    private fun startLiveMode() {
        // CameraSource reads its facing only when it opens the camera, so stopping first lets a
        // toggled facing or a new processor take effect.
        binding.cameraView.stop()
        if (cameraSource == null) {
            cameraSource = CameraSource(
                activityInstance,
                binding.graphicOverlay,
                binding.cameraView,
                FROM_LIVE_MODE_FRAG
            )
        }
        // Example: with AUTH_MODE_ONE_TO_N false and nobody selected, the barcode scanner runs.
        // Once a code resolves, selectEmployee restarts with the face detector. After the result
        // dialog clears the selection, the next start returns to barcode scanning.
        cameraSource!!.setMachineLearningFrameProcessor(
            if (selectedEmployee != null || sharedPref.getBoolean("AUTH_MODE_ONE_TO_N", false))
                FaceDetectorProcessor(activityInstance) { _, bitmap -> onFaceBlinked(bitmap) }
            else
                BarcodeScannerProcessor(activityInstance) { barcode ->
                    viewModel.validateBarcodeData(barcode.rawValue.orEmpty())
                }
        )
        try {
            // If the camera can't open, the source is dropped and nothing is shown. The next
            // startLiveMode builds a new one with the default facing, losing any toggle.
            binding.cameraView.start(cameraSource!!, binding.graphicOverlay)
        } catch (e: IOException) {
            cameraSource!!.release()
            cameraSource = null
        }
    }

    /**
     * Both QR codes and search picks end here.
     */
    private fun selectEmployee(employee: EmployeeDetail) {
        // An employee without face data registers first
        if (employee.mobileKioskData.isNullOrEmpty()) {
            // Registration takes over without storing a selection, so live mode keeps its current
            // processor.
            activityInstance.goToRegisterEmployee(employee)
            return
        }
        setSelectedEmployee(employee)
        startLiveMode()
    }

    private fun setSelectedEmployee(employee: EmployeeDetail?) {
        selectedEmployee = employee
        // The label always mirrors selectedEmployee; null clears it.
        binding.tvSelectedEmployee.text = employee?.name.orEmpty()
    }

    // The preview is already stopped; touch stays off until a dialog listener turns it back on
    private fun onFaceBlinked(bitmap: Bitmap?) {
        // A blink without an image just restarts detection with the same processor and selection.
        if (bitmap == null) return startLiveMode()
        activityInstance.disableTouch()
        // Processing continues in the videoAttackUiState observer.
        viewModel.checkForVideoAttack(bitmap)
    }

    /**
     * Online: 1:N recognition, or the 1:1 check of the selected employee. Offline, a selected
     * employee gets a photo punch that SavePhotoPunchWorker verifies later.
     */
    private fun recognizeFace(bitmap: Bitmap) {
        val employee = selectedEmployee
        // The shared model's last connectivity value wins. The device is queried directly only
        // before any value has arrived.
        val online = sharedHomeModel.internetUiState.value ?: activityInstance.isNetworkAvailable()
        // The first matching branch wins: no employee and offline gives an error; no employee and
        // none mapped gives an error; no employee gives 1:N; an employee and online gives 1:1; an
        // employee and offline gives a photo punch. So 1:N never runs offline.
        when {
            employee == null && !online ->
                customMessageDialog(ERROR_TITLE, ErrorMessages.MESSAGE_NO_INTERNET_CONNECTION)
            employee == null && !viewModel.isMappedEmployeesPresent ->
                customMessageDialog(ERROR_TITLE, "No registered employee is mapped to this device")
            employee == null ->
                viewModel.recognizeFaceService(activityInstance.bitmapToFile(bitmap).path!!)
            online ->
                viewModel.recognizeSingleFaceService(employee, activityInstance.bitmapToFile(bitmap).path!!)
            else -> punchForEmployee(employee, activityInstance.bitmapToFile(bitmap).path!!)
        }
    }

    /**
     * photoPath is null for a verified punch, or the captured image for a photo punch.
     */
    private fun punchForEmployee(employee: EmployeeDetail, photoPath: String?) {
        // Stored as "latitude,longitude" by the location receiver
        val location = sharedPref.getString("LOCATION_RESULT", null)?.split(",")
        // The first failing check shows its dialog, in this order: automatic time and zone, mock
        // location, a stored location, then the geofence.
        when {
            !activityInstance.isTimeAutomatic() || !activityInstance.isTimeZoneAutomatic() ->
                customMessageDialog(ERROR_TITLE, "Turn on automatic date, time and time zone to punch")
            // Either the stored flag or isMock's own check blocks the punch.
            sharedPref.getBoolean("LOCATION_MOCKING_PROVIDER", false) || activityInstance.isMock(gson, sharedPref) ->
                customMessageDialog(ERROR_TITLE, "Fake GPS detected, punch not allowed")
            // A missing LOCATION_RESULT, or one with fewer than two comma-separated parts, stops
            // here.
            location == null || location.size < 2 ->
                customMessageDialog(ERROR_TITLE, "Location not available")
            else -> viewLifecycleOwner.lifecycleScope.launch {
                // The geofence lookup runs on the IO dispatcher. It returns the location name
                // stored in the record, and null is treated as outside.
                val locationName = withContext(Dispatchers.IO) {
                    viewModel.isDeviceInsideGeofence(location[0].toDouble(), location[1].toDouble(), sharedPref)
                }
                if (locationName == null) {
                    customMessageDialog(ERROR_TITLE, "You are outside the geofence")
                } else {
                    // The same timestamp goes into the record and the dialog, so both show one
                    // punch time.
                    val punchTime = DateUtil.formatDate(Date(), DateUtil.DATETIMEFORMAT_yyyyMMddhhmmss)
                    // The record is saved with syncStatus NO, and faceAuthStatus is SUCCESS only
                    // when no photo was taken, meaning the face was verified online.
                    viewModel.savePunchAndTriggerPunchWork(
                        PunchRecord(
                            id = UUID.randomUUID().toString(),
                            employeeAccountNo = employee.accountNo,
                            location = locationName,
                            locationLatitude = location[0],
                            locationLongitude = location[1],
                            punchTimeString = punchTime,
                            syncStatus = NO,
                            timeZoneId = TimeZone.getDefault().id,
                            photoUrl = photoPath,
                            faceAuthStatus = if (photoPath == null) SuccessMessages.SUCCESS else null,
                            deviceDirection = when (arguments?.getInt("punchMode", 0)) {
                                // punchMode 1 gives IN and 2 gives OUT; 0, any other value, or no
                                // arguments gives BOTH_IN_AND_OUT.
                                1 -> "IN"
                                2 -> "OUT"
                                else -> "BOTH_IN_AND_OUT"
                            }
                        )
                    )
                    punchedDialog(employee, punchTime)
                }
            }
        }
    }

    // Closes after 3 s, then the punch screen (in/out mode) or live mode again
    private fun punchedDialog(employee: EmployeeDetail, punchTime: String) {
        // Clearing the selection first means that after the dialog, detection restarts with the
        // barcode scanner, unless 1:N mode is on.
        setSelectedEmployee(null)
        activityInstance.showCustomAlertDialog(
            FragmentFaceRecognizedDialogBinding.inflate(layoutInflater),
            handleDissmiss = { dialog -> PunchForEmployeeOnShowListener(dialog, this).onShow(dialog) },
            employeeDetail = employee,
            currentDate = punchTime
        )
    }

    // Closes after 1.5 s, then live mode resumes with touch on
    private fun customMessageDialog(title: String, message: String) {
        // Every error also clears the selection, so a failed 1:1 check needs a fresh scan or
        // search.
        setSelectedEmployee(null)
        activityInstance.showCustomMessageDialog(
            title,
            message,
            handleDissmiss = { dialog -> CustomMessageDialogOnShowListener(dialog, this).onShow(dialog) }
        )
    }
}
