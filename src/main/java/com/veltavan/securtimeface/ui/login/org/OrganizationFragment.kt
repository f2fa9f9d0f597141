/*
 * Takes an organization identifier, asks OrganizationViewModel to look it up, and reacts to each
 * Resource state it emits. The lookup counts as accepted only when the response has the success
 * status code and kiosk mode is enabled. In that case the organization's id, name, logo and
 * background are written to shared preferences and the fragment navigates to the login screen.
 * Otherwise a snackbar shows the server message or a kiosk error. Loading hides the submit button
 * and shows the host activity's loading indicator, and Success and Failure undo both.
 */
package com.veltavan.securtimeface.ui.login.org

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.google.android.material.snackbar.Snackbar
import com.veltavan.securtimeface.R
import com.veltavan.securtimeface.data.remote.network.Resource
import com.veltavan.securtimeface.data.sharedPref.PreferenceHelper
import com.veltavan.securtimeface.databinding.OrganizationFragmentBinding
import com.veltavan.securtimeface.ui.login.LoginActivity
import com.veltavan.securtimeface.util.ServerCodes
import com.veltavan.securtimeface.util.extensions.hide
import com.veltavan.securtimeface.util.extensions.isEmpty
import com.veltavan.securtimeface.util.extensions.setImeActionDone
import com.veltavan.securtimeface.util.extensions.show
import com.veltavan.securtimeface.util.extensions.showSnackbar
import com.veltavan.securtimeface.util.extensions.value
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class OrganizationFragment : Fragment() {

    companion object {
        fun newInstance() = OrganizationFragment()
        val TITLE = "Organization"
    }

    // View
    private var _binding: OrganizationFragmentBinding? = null
    /**
     * Throws if used outside the span from onCreateView to onDestroyView, because _binding is null
     * then.
     */
    private val binding get() = _binding!!

    // Activity
    lateinit var activityInstance: LoginActivity

    // View Model
    val viewModel: OrganizationViewModel by viewModel()

    // Preferences
    val sharedPref: SharedPreferences by inject()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // activityInstance is lateinit and is assigned only here, so the fragment needs a
        // LoginActivity host; onViewCreated and the observer call it unconditionally.
        if (context is LoginActivity) {
            activityInstance = context
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = OrganizationFragmentBinding.inflate(inflater, container, false)
        // Exposes the view model to the layout's data-binding expressions.
        binding.viewmodel = viewModel
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Action
        binding.etOrganization.setImeActionDone {
            // The keyboard Done action and the submit button run the same validation and fetch, so
            // both ways of submitting behave alike.
            if (validate()) {
                viewModel.fetchOrganizationService(binding.etOrganization.value())
            }
        }
        // Click
        binding.btSubmit.setOnClickListener {
            if (validate()) {
                viewModel.fetchOrganizationService(binding.etOrganization.value())
            }
        }

        activityInstance.setToolbarTitle(TITLE)

        // Observing with viewLifecycleOwner stops delivery when the view is destroyed, matching
        // the lifetime of binding.
        viewModel.uiState.observe(viewLifecycleOwner) {
            when (it) {
                is Resource.Success -> {
                    // Both checks must pass before anything is stored. For example, a success
                    // status with kioskEnabled false shows error_kiosk_not_enabled and keeps the
                    // user on this screen.
                    if (it.data.status == ServerCodes.CODE_SUCCESS) {
                        if (it.data.organizationDetail.kioskEnabled) {
                            // All four preference values are written before goToLogin, so they are
                            // already saved when navigation happens.
                            PreferenceHelper.set(sharedPref, "ORG_ID", it.data.organizationDetail.organizationId)
                            PreferenceHelper.set(sharedPref, "ORG_NAME", it.data.organizationDetail.name)
                            PreferenceHelper.set(sharedPref, "ORG_LOGO", it.data.organizationDetail.logo)
                            PreferenceHelper.set(sharedPref, "ORG_BACKGROUND", it.data.organizationDetail.background)

                            goToLogin()
                        } else {
                            binding.fragContainer.showSnackbar(
                                getString(R.string.error_kiosk_not_enabled),
                                Snackbar.LENGTH_SHORT
                            )
                        }
                    } else {
                        binding.fragContainer.showSnackbar(
                            it.data.message,
                            Snackbar.LENGTH_SHORT
                        )
                    }
                    // This runs after every Success outcome, including the two snackbar cases, so
                    // the user can submit again.
                    activityInstance.hideLoading()
                    binding.btSubmit.show()
                }
                is Resource.Loading -> {
                    binding.btSubmit.hide()
                    activityInstance.showLoading()
                }

                is Resource.Failure -> {
                    activityInstance.hideLoading()
                    binding.btSubmit.show()

                    // A failure whose throwable has a null message shows no snackbar; only the
                    // button and loading indicator are reset.
                    it.throwable.message?.let { error ->
                        binding.fragContainer.showSnackbar(error, Snackbar.LENGTH_SHORT)
                    }
                }
            }
        }
    }

    private fun goToLogin() {
        findNavController().navigate(R.id.action_organizationFragment_to_loginFragment)
    }

    private fun validate(): Boolean {
        // Only emptiness is checked; the error set on tilOrganization is not cleared here when the
        // input later becomes valid.
        if (binding.etOrganization.isEmpty()) {
            binding.tilOrganization.error = getString(R.string.error_org_empty)
            return false
        }
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped here to stop it from
        // holding the destroyed view hierarchy.
        _binding = null
    }
}
