/*
 * Provides a single argument-free navigation action from the organization screen to the login
 * screen; the class itself is never instantiated.
 */
package com.veltavan.securtimeface.ui.login.org

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.veltavan.securtimeface.R

class OrganizationFragmentDirections private constructor() {
  companion object {
    fun actionOrganizationFragmentToLoginFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_organizationFragment_to_loginFragment)
  }
}
