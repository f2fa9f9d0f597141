/*
 * Builds the navigation directions for the login screen's single action to the register screen,
 * which takes no arguments.
 */
package com.veltavan.securtimeface.ui.login.login

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.veltavan.securtimeface.R

class LoginFragmentDirections private constructor() {

    companion object {
        fun actionLoginFragmentToRegisterFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_loginFragment_to_registerFragment)
    }
}
