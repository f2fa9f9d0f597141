/*
 * Navigation directions from the live-mode screen, where each companion function wraps one action
 * id in an ActionOnlyNavDirections that carries no arguments.
 */
package com.veltavan.securtimeface.ui.home.liveMode

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.veltavan.securtimeface.R

/**
 * The private constructor leaves the companion functions as the only entry point.
 */
class LiveModeFragmentDirections private constructor() {
  companion object {
    public fun actionLiveModeFragmentToRegisterEmpFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_liveModeFragment_to_registerEmpFragment)

    public fun actionLiveModeFragmentToMapEmployeeFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_liveModeFragment_to_mapEmployeeFragment)

    /**
     * Uses an action id, whereas PunchForEmployeeOnShowListener navigates to the
     * punchInOutFragment destination id directly.
     */
    public fun actionLiveModeFragmentToPunchInOutFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_liveModeFragment_to_punchInOutFragment)
  }
}
