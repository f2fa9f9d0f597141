/*
 * Builds the navigation directions for the register-employee screen's single action, which goes to
 * the live mode screen and takes no arguments.
 */
package com.veltavan.securtimeface.ui.home.register

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.veltavan.securtimeface.R

class RegisterEmpFragmentDirections private constructor() {

    companion object {
        fun actionRegisterEmpFragmentToLiveModeFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_registerEmpFragment_to_liveModeFragment)
    }
}
