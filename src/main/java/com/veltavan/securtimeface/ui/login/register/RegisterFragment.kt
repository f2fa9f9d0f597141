/*
 * Registers this device as a kiosk. On a tap, the device name, the location and a stored
 * organization id go to RegisterViewModel. A CODE_SUCCESS result then writes the selected branch
 * and affiliate plus registration flags to shared preferences and starts HomeActivity. The
 * fragment depends on its host being LoginActivity for the toolbar title and the loading
 * indicator. The binding exists only between onCreateView and onDestroyView. Its lifecycleOwner is
 * cleared in onStop and restored in onStart.
 */
package com.veltavan.securtimeface.ui.login.register

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.google.android.material.snackbar.Snackbar
import com.veltavan.securtimeface.data.sharedPref.PreferenceHelper.get
import com.veltavan.securtimeface.data.sharedPref.PreferenceHelper.set
import com.veltavan.securtimeface.databinding.RegisterFragmentBinding
import com.veltavan.securtimeface.ui.home.HomeActivity
import com.veltavan.securtimeface.ui.login.LoginActivity
import com.veltavan.securtimeface.util.ServerCodes
import com.veltavan.securtimeface.util.extensions.showSnackbar
import com.veltavan.securtimeface.util.extensions.start
import com.veltavan.securtimeface.util.extensions.toEditable
import com.veltavan.securtimeface.util.extensions.toast
import com.veltavan.securtimeface.util.extensions.value
import com.veltavan.securtimeface.data.remote.network.Resource

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class RegisterFragment : Fragment() {

    companion object {
        val TITLE = "Register Device"
        fun newInstance(): RegisterFragment =
            RegisterFragment()

    }
    val viewModel: RegisterViewModel by viewModel()
    private var _binding: RegisterFragmentBinding? = null
    /**
     * Throws outside the onCreateView to onDestroyView span, because _binding is null then.
     */
    private val binding get() = _binding!!
    /**
     * Assigned only in onAttach when the host is a LoginActivity; with any other host it stays
     * uninitialized and the first use in onViewCreated throws.
     */
    lateinit var activityInstance: LoginActivity

    val sharedPref: SharedPreferences by inject()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = RegisterFragmentBinding.inflate(inflater, container, false)
        binding.run {
            viewmodel = viewModel
            lifecycleOwner = viewLifecycleOwner
        }
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Given back after onStop took it, so the bound LiveData updates the views again.
        binding.lifecycleOwner = viewLifecycleOwner
    }

    override fun onStop() {
        super.onStop()
        // While the fragment is stopped, bound LiveData no longer drives the views.
        binding.lifecycleOwner = null
    }



    override fun onAttach(context: Context) {
        super.onAttach(context)
        if(context is LoginActivity)
            activityInstance = context
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.btRegister.setOnClickListener {
            // Reads the organization id stored under ORG_ID, with 0L given as the default, and
            // sends it along with the two form values.
            val orgId: Long = sharedPref.get("ORG_ID", 0L)
            viewModel.saveKioskDeviceService(
                binding.etDeviceName.value(),
                binding.etLocation.value(),
                orgId
            )
        }

        activityInstance.setToolbarTitle(TITLE)

        // The empty observer does not change any view; it only keeps affiliateNames observed for
        // as long as the view lives.
        viewModel.affiliateNames.observe(viewLifecycleOwner) { }
        viewModel.selectedBranchUiState.observe(viewLifecycleOwner) { affiliateBranch ->
            when(affiliateBranch) {
                // A null branch clears the location field, but a branch whose streetAddress is
                // null leaves the current text as it was.
                null -> binding.etLocation.setText("".toEditable())
                else -> affiliateBranch.streetAddress?.let {
                    binding.etLocation.setText(it.toEditable())
                }
            }
        }

        viewModel.registerKioskUiState.observe(viewLifecycleOwner) { response ->
            when (response) {
                is Resource.Loading -> activityInstance.showLoading()
                is Resource.Failure -> {
                    // A throwable without a message produces a snackbar with empty text.
                    binding.fragContainer.showSnackbar(response.throwable.message ?: "", Snackbar.LENGTH_SHORT)
                    activityInstance.hideLoading()
                }
                is Resource.Success -> {
                    // A successful request is not enough on its own: only status CODE_SUCCESS
                    // stores the selection and leaves for home, and any other status shows the
                    // server message and stays on this screen.
                    when(response.data.status) {
                        ServerCodes.CODE_SUCCESS -> {
                            // The branch and affiliate are read from the view model when the
                            // response arrives, so whatever selection is current then is stored,
                            // possibly null through the safe calls.
                            sharedPref.set("USER_BRANCH_ID", viewModel.selectedBranch?.id)
                            sharedPref.set("BRANCH_LOCATION", viewModel.selectedBranch?.streetAddress)
                            sharedPref.set("USER_AFFILIATE_ID", viewModel.selectedAffiliate?.affiliateId)
                            sharedPref.set("IS_REGISTERED", true)
                            sharedPref.set("GEOFENCE_SETTING", true)
                            HomeActivity::class.start(activityInstance, finish = true)
                            activityInstance.toast(response.data.message)
                        }
                        else -> binding.fragContainer.showSnackbar(response.data.message, Snackbar.LENGTH_SHORT)
                    }
                    // Runs after either status branch, so the loader is hidden whether or not
                    // navigation happened.
                    activityInstance.hideLoading()
                }
            }
        }

        viewModel.fetchAffiliatesBranchesUiState.observe(viewLifecycleOwner) { response ->
            when (response) {
                is Resource.Loading -> activityInstance.showLoading()
                is Resource.Failure -> {
                    binding.fragContainer.showSnackbar(response.throwable.message ?: "", Snackbar.LENGTH_SHORT)
                    activityInstance.hideLoading()
                }
                is Resource.Success -> {
                    when(response.data.status) {
                        // A successful fetch causes nothing here beyond hiding the loader below.
                        ServerCodes.CODE_SUCCESS -> {}
                        else -> binding.fragContainer.showSnackbar(response.data.message, Snackbar.LENGTH_SHORT)
                    }
                    activityInstance.hideLoading()
                }
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference lets the old views be released; any binding access after this
        // point throws.
        _binding = null
    }


}
