/*
 * Registers an employee's face from live camera frames. In normal mode the employee is picked
 * through a searchable list that can be filtered by branch. In self-registration mode the host
 * activity supplies the employee and the search field is locked. Each frame with a detected face
 * stores its bitmap and runs checkBoundings, which enables the register button only when the face
 * fills enough of the preview and an employee is selected. Register stops the preview, writes the
 * bitmap to a file and sends its path to the view model. The observed result state drives dialogs,
 * touch locking and restarting the camera.
 */
package com.veltavan.securtimeface.ui.home.register

import android.content.Context
import android.graphics.Bitmap
import android.hardware.Camera
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.mlkit.vision.demo.kotlin.facedetector.FaceDetectorProcessor
import com.google.mlkit.vision.face.Face
import com.veltavan.securtimeface.R
import com.veltavan.securtimeface.data.model.Response
import com.veltavan.securtimeface.data.remote.network.Resource
import com.veltavan.securtimeface.databinding.RegisterEmpFragmentBinding
import com.veltavan.securtimeface.ui.home.HomeActivity
import com.veltavan.securtimeface.ui.home.HomeViewModel
import com.veltavan.securtimeface.ui.home.recognizer.EmployeeDetailsAdapter
import com.veltavan.securtimeface.ui.home.recognizer.FACE_MODULE
import com.veltavan.securtimeface.util.ServerCodes
import com.veltavan.securtimeface.util.camera.CameraSource
import com.veltavan.securtimeface.util.extensions.hide
import com.veltavan.securtimeface.util.extensions.hideKeyboard
import com.veltavan.securtimeface.util.extensions.show
import com.veltavan.securtimeface.util.extensions.showAlertDialog
import com.veltavan.securtimeface.util.extensions.toEditable
import com.veltavan.securtimeface.util.extensions.toast
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class RegisterEmpFragment : Fragment(), CoroutineScope {

    /**
     * Set in onCreateView and cleared in onDestroyView; the binding getter throws if used outside
     * that window.
     */
    private var _binding: RegisterEmpFragmentBinding? = null
    private val binding: RegisterEmpFragmentBinding get() = _binding!!
    private lateinit var responseDialogJob: Job
    lateinit var activityInstance: HomeActivity
    /**
     * Kept across preview stops so the same source can be restarted; set back to null only when
     * starting it fails.
     */
    private var cameraSource: CameraSource? = null
    /**
     * Stays null when configureBackdrop finds no filter fragment or is skipped in
     * self-registration mode.
     */
    private var mBottomSheetBehavior: BottomSheetBehavior<View>? = null

    /**
     * Coroutines run on the main thread and end when onDestroyView cancels the Job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + responseDialogJob

    /**
     * Holds the latest frame bitmap from the face processor; the register button uploads whatever
     * this holds at click time.
     */
    var processedBitmap: Bitmap? = null

    /**
     * Scoped to this fragment, while sharedHomeModel below is shared with the host activity.
     */
    val viewModel by viewModel<RegisterEmpViewModel>()

    lateinit var employeeDetailsAdapter: EmployeeDetailsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // coroutineContext reads this Job, so launch must not be called before the view is made.
        // A new Job for each view, as onDestroyView cancels the one before.
        responseDialogJob = Job()
        _binding = RegisterEmpFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    val sharedHomeModel: HomeViewModel by sharedViewModel()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    var stopFaceTracking: AtomicBoolean = AtomicBoolean(false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter field outlives the view, so a recreated view reuses the existing adapter
        // instead of building a new one.
        if (!::employeeDetailsAdapter.isInitialized) {
            binding.svSearchEmployee.apply {
                employeeDetailsAdapter = EmployeeDetailsAdapter(
                    context,
                    R.layout.employee_item,
                    java.util.ArrayList()
                ) {
                    context.toast(
                        "Employee not present", Toast.LENGTH_SHORT
                    )
                }
                setAdapter(employeeDetailsAdapter)
                // Suggestions appear only after three characters are typed.
                setThreshold(3)
            }
        }

        // A non-null selfRegistrationEmployee means self-registration: preselect that employee and
        // lock the field instead of offering the branch filter.
        if (activityInstance.selfRegistrationEmployee == null) configureBackdrop()
        else {
            viewModel.setSelectedEmployee(activityInstance.selfRegistrationEmployee)
            binding.svSearchEmployee.setText(activityInstance.selfRegistrationEmployee!!.name.toEditable())
            binding.svSearchEmployee.isEnabled = false
        }

        registerCameraListener()

        binding.btRegister.setOnClickListener {
            // The preview stops first, so frames no longer replace processedBitmap while it is
            // uploaded. If the bitmap is null or no file is produced, nothing is sent and the
            // preview stays stopped.
            unregisterCameraListener()
            processedBitmap?.let {
                activityInstance.bitmapToFile(it)?.let {
                    it.path?.let { path ->
                        viewModel.faceRegistrationService(
                            path,
                            activityInstance.selfRegistrationEmployee != null
                        )
                    }
                }
            }
        }

        initLiveObservers()
    }

    override fun onStart() {
        super.onStart()
        // Restarts the preview that onStop stopped; the camera is already running on the first start.
        startCameraSource()
    }

    override fun onStop() {
        super.onStop()
        // Clears self-registration mode, so the next time this fragment is used it starts in
        // normal mode unless the activity sets an employee again.
        activityInstance.selfRegistrationEmployee = null
        unregisterCameraListener()
    }

    private fun initLiveObservers() {
        viewModel.filteredEmployeeUiState.observe(viewLifecycleOwner, Observer { employeeDetails ->
            employeeDetails?.let {
                employeeDetailsAdapter.updateEmployeeList(it)
            }
        })

        binding.svSearchEmployee.setOnItemClickListener { parent, view, position, id ->
            val selectedEmployee = employeeDetailsAdapter.getItem(position)
            viewModel.setSelectedEmployee(selectedEmployee)
        }

        // Any selection, including the null set after a successful registration, hides the
        // keyboard and shows the button; whether it is enabled is left to checkBoundings.
        viewModel.employeeSelected.observe(viewLifecycleOwner, { employeeSelected ->
            binding.rootContainer.hideKeyboard()
            binding.btRegister.show()
        })

        viewModel.faceRegistrationUiState.observe(viewLifecycleOwner, Observer { responseStatus ->
            when (responseStatus) {
                is Resource.Loading -> {
                    // While the request runs, the button and all touches are blocked so a second
                    // upload cannot start.
                    binding.srlRefresh.isRefreshing = true
                    binding.btRegister.isEnabled = false
                    activityInstance.disableTouch()
                }

                is Resource.Success<*> -> {

                    // Normal mode resets the screen for the next employee. customMessageDialog
                    // later clears the bitmap and restarts the camera.
                    if (activityInstance.selfRegistrationEmployee == null) {
                        customMessageDialog("SUCCESS", (responseStatus.data as Response).message)
                        binding.svSearchEmployee.setText("".toEditable())
                        binding.btRegister.isEnabled = false
                        viewModel.setSelectedEmployee(null)
                        binding.srlRefresh.isRefreshing = false
                        activityInstance.enableTouch()
                    } else {

                        // In self-registration mode, a server success leaves refresh and touch
                        // locked and the dialog's button switches to live mode. Any other status
                        // unlocks the screen and shows the server message.
                        if ((responseStatus.data as Response).status == ServerCodes.CODE_SUCCESS)
                            activityInstance.showAlertDialog(
                                "SUCCESS",
                                getString(R.string.self_reg_success),
                                false,
                                handlePositiveBtnClick = { _: Int ->
                                    activityInstance.goToLiveMode()
                                }
                            )
                        else {
                            binding.srlRefresh.isRefreshing = false
                            activityInstance.enableTouch()
                            customMessageDialog("ERROR", (responseStatus.data as Response).message)
                        }
                    }
                }

                is Resource.Failure -> {
                    // A throwable without a message gives a dialog with an empty body.
                    customMessageDialog(
                        "ERROR",
                        responseStatus.throwable.message.orEmpty()
                    )
                    binding.srlRefresh.isRefreshing = false
                    binding.btRegister.isEnabled = true
                    activityInstance.enableTouch()
                }
            }
        })

        sharedHomeModel.modeUiState.observe(viewLifecycleOwner, Observer { fragmentToLoad ->
            when (fragmentToLoad) {

                // Leaving for the home mode stops the preview and releases the camera; the
                // cameraSource reference itself is kept.
                FACE_MODULE.HOME -> {
                    unregisterCameraListener()
                    cameraSource?.release()
                }
            }
        })

        sharedHomeModel.selectedBranchesState
            .observe(viewLifecycleOwner, Observer { selectedBranches ->
                viewModel.filterEmployeeByBranch(selectedBranches)
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraSource?.release()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is HomeActivity) {
            // Only a HomeActivity host sets activityInstance; with any other host, the first use
            // of the lateinit property in onViewCreated throws.
            activityInstance = context
        }
    }

    companion object {
        /**
         * Passed to CameraSource so it knows which screen is using it.
         */
        const val FROM_REGISTER_EMP_FRAG = "FROM_REGISTER_EMP_FRAG"
        fun newInstance() = RegisterEmpFragment()
    }

    /**
     * The dialog has no buttons and cannot be cancelled. It closes itself 1500 ms after showing,
     * drops the old bitmap so it cannot be uploaded again, and restarts face detection. If the
     * view is destroyed first, the cancelled Job stops this.
     */
    private fun customMessageDialog(title: String, message: String) {
        val alertDialog = AlertDialog.Builder(activityInstance).setCancelable(false)
            .setTitle(title)
            .setMessage(message)
            .create()

        alertDialog.setOnShowListener {
            launch {
                delay(1500)
                alertDialog.dismiss()
                processedBitmap = null
                registerCameraListener()
            }
        }
        alertDialog.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        responseDialogJob.cancel()
        // Resets the shared branch selection to empty, so the filter does not carry over to the
        // next view.
        sharedHomeModel.updateSelectedBranches(HashSet())
        _binding = null
    }

    /**
     * Compares face size to preview size on each axis. For example, a 1080-pixel-wide preview and
     * a 600-pixel-wide face give xOffset 480, which is under 600, so with an employee selected the
     * button is enabled and the "near by" hint hidden. Only one axis needs to pass.
     */
    private fun checkBoundings(face: Face): Boolean {
        val faceBounds = face.boundingBox
        val xOffset = abs(binding.cameraPreview.width - faceBounds.width())
        val yOffset = abs(binding.cameraPreview.height - faceBounds.height())
        Log.d("FACE_MODE_REGISTER", "width: $xOffset")
        Log.d("FACE_MODE_REGISTER", "height: $yOffset")
        return if ((xOffset < 600 || yOffset < 600) && viewModel.employeeSelected.value != null) {
            binding.btRegister.isEnabled = true
            binding.tvNearBy.hide()
            true
        } else {
            binding.tvNearBy.show()
            binding.btRegister.isEnabled = false
            false
        }
    }

    /**
     * createCameraSource reuses an existing source but installs a fresh face processor before the
     * preview starts.
     */
    private fun registerCameraListener(frameProcessorRequired: Boolean = true) {
        createCameraSource()
        startCameraSource()
    }

    private fun unregisterCameraListener() {
        // Stops only the preview; the camera source stays allocated for a later restart.
        binding.cameraPreview?.stop()
    }

    fun toggleCam() {
        // Disabled until a frame from the new camera passes checkBoundings.
        binding.btRegister.isEnabled = false;
        if (cameraSource != null) {
            // facing back -> facing front
            if (cameraSource!!.getCameraFacing() == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraSource!!.setFacing(Camera.CameraInfo.CAMERA_FACING_FRONT)

            } else  // facing front -> facing back
            {

                cameraSource!!.setFacing(Camera.CameraInfo.CAMERA_FACING_BACK)

            }
        }
        // The preview is restarted so the new facing takes effect.
        binding.cameraPreview?.stop()
        startCameraSource()
    }

    private fun createCameraSource() {
        // If there's no existing cameraSource, create one.
        if (cameraSource == null) {
            cameraSource = CameraSource(
                activityInstance,
                binding.graphicOverlay,
                binding.cameraPreview,
                FROM_REGISTER_EMP_FRAG
            )
        }
        // Any exception while building or attaching the processor is swallowed, which leaves the
        // source without a new frame processor.
        try {
            val faceProcessor =
                FaceDetectorProcessor(activityInstance, { face: Face, bitmap: Bitmap? ->
                    processedBitmap = bitmap
                    if (checkBoundings(face))
                        processedBitmap = bitmap
                }
                )

            cameraSource!!.setMachineLearningFrameProcessor(faceProcessor)
        } catch (e: Exception) {
        }
    }

    private fun startCameraSource() {
        if (cameraSource != null) {
            try {
                // Requires createCameraSource to have run; a null source makes this a no-op.
                binding.cameraPreview.start(cameraSource!!, binding.graphicOverlay)
            } catch (e: IOException) {
                // On failure the source is released and cleared, so the next createCameraSource
                // builds a new one.
                cameraSource!!.release()
                cameraSource = null
            }
        }
    }

    private fun configureBackdrop() {
        childFragmentManager.findFragmentById(R.id.filter_fragment)?.let { backdropFragment ->
            val backdropBehavior =
                BottomSheetBehavior.from<View>(backdropFragment.view!!)
            // The filter sheet starts hidden and opens only through the filter icon.
            backdropBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            binding.ivFilter.setOnClickListener {
                binding.ivFilter.hideKeyboard()
                // The search text is cleared before the sheet opens, so the typed query is
                // discarded.
                binding.svSearchEmployee.setText("".toEditable())
                backdropBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
            mBottomSheetBehavior = backdropBehavior
        }
    }

    fun closeFilter() {
        // Valid only after configureBackdrop found the filter fragment; in self-registration mode
        // the behavior is null and this throws.
        mBottomSheetBehavior!!.setState(BottomSheetBehavior.STATE_COLLAPSED)
    }
}
