/*
 * Collects a user name and password, checks that neither is empty, and sends them to the view
 * model's login call from either the keyboard's done action or the submit button. The fragment
 * then observes the view model's login state. Loading shows the host's spinner and hides the
 * button. A success with the success status code stores the employee's account number, name and a
 * logged-in flag in shared preferences, then navigates to registration. Any other status, or a
 * failure, shows a snackbar and brings the button back. The host must be the login activity, which
 * also receives the toolbar title.
 */
package com.veltavan.securtimeface.ui.login.login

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
import com.veltavan.securtimeface.data.sharedPref.PreferenceHelper.set
import com.veltavan.securtimeface.databinding.LoginFragmentBinding
import com.veltavan.securtimeface.ui.login.LoginActivity
import com.veltavan.securtimeface.util.ServerCodes
import com.veltavan.securtimeface.util.extensions.hide
import com.veltavan.securtimeface.util.extensions.setErrorMessage
import com.veltavan.securtimeface.util.extensions.setImeActionDone
import com.veltavan.securtimeface.util.extensions.show
import com.veltavan.securtimeface.util.extensions.showSnackbar
import com.veltavan.securtimeface.util.extensions.value

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class LoginFragment : Fragment() {

    /**
     * The backing field is non-null only between onCreateView and onDestroyView, and the binding
     * getter's !! throws outside that window, so observers are tied to viewLifecycleOwner.
     */
    private var _binding: LoginFragmentBinding? = null
    private val binding: LoginFragmentBinding
        get() = _binding!!

    val viewModel by viewModel<LoginViewModel>()
    /**
     * Assigned only when the fragment is attached to a LoginActivity; with any other host, the
     * first use in onViewCreated throws because the property was never initialised.
     */
    lateinit var activityInstance: LoginActivity

    val sharedPref: SharedPreferences by inject()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is LoginActivity) {
            activityInstance = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = LoginFragmentBinding.inflate(inflater, container, false)
        binding.viewmodel = viewModel
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.etPassword.setImeActionDone {
            if (validateFields()) {
                viewModel.loginService(
                    binding.etUserName.value(),
                    binding.etPassword.value()
                )
            }
        }

        binding.btSubmit.setOnClickListener {
            if (validateFields()) {
                viewModel.loginService(
                    binding.etUserName.value(),
                    binding.etPassword.value()
                )
            }
        }

        activityInstance.setToolbarTitle(TITLE)

        // Tied to the view lifecycle so that updates stop once the binding is cleared; for
        // example, Loading followed by Success shows the spinner, hides the button, then hides the
        // spinner again.
        viewModel.loginUiState.observe(viewLifecycleOwner) {
            when (it) {
                is Resource.Success -> {
                    activityInstance.hideLoading()
                    val response = it.data
                    // A Success resource can still carry a rejection from the server, so the
                    // status code decides between saving the session and showing the server's
                    // message.
                    if (response.status == ServerCodes.CODE_SUCCESS) {
                        response.employeeDetails.apply {
                            sharedPref.set("USER_ACCOUNT_NO", this.accountNo)
                            sharedPref.set("USER_NAME", this.name)
                            sharedPref.set("IS_LOGGED_IN", true)
                        }
                        findNavController().navigate(R.id.action_loginFragment_to_registerFragment)
                    } else {
                        binding.fragContainer.showSnackbar(response.message, Snackbar.LENGTH_SHORT)
                        binding.btSubmit.show()
                    }
                }
                is Resource.Failure -> {
                    // A failure whose exception has no message shows no snackbar, but the spinner
                    // is still hidden and the button restored.
                    it.throwable.message?.let {
                        binding.fragContainer.showSnackbar(it, Snackbar.LENGTH_SHORT)
                    }
                    activityInstance.hideLoading()
                    binding.btSubmit.show()
                }
                is Resource.Loading -> {
                    activityInstance.showLoading()
                    binding.btSubmit.hide()
                }
            }
        }
    }

    /**
     * Checks the user name first, so when both fields are empty only the user-name error appears;
     * on an error the result is whatever setErrorMessage returns.
     */
    private fun validateFields(): Boolean {

        if (binding.etUserName.value().isEmpty()) {
            return binding.tilUserName.setErrorMessage(getString(R.string.enter_valid_email))
        }

        if (binding.etPassword.value().isEmpty()) {
            return binding.tilPassword.setErrorMessage(getString(R.string.enter_valid_password))
        }

        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        val TITLE = "Login"

        fun newInstance() =
            LoginFragment()
    }
}
