/*
 * Builds the navigation action from the punch screen to live mode, carrying the punch mode as an
 * Int argument. The companion factory is the only way to get one, since the outer constructor and
 * the action class are both private.
 */
package com.veltavan.securtimeface.ui.home.liveMode

import android.os.Bundle
import androidx.navigation.NavDirections
import com.veltavan.securtimeface.R

class PunchInOutFragmentDirections private constructor() {
  private data class ActionPunchInOutFragmentToLiveModeFragment(
    val punchMode: Int = 0
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_punchInOutFragment_to_liveModeFragment

    override fun getArguments(): Bundle {
            // Each call builds a new Bundle; punchMode is 0 when the factory is called without a
            // value.
            val result = Bundle()
            result.putInt("punchMode", this.punchMode)
            return result
        }
  }

  companion object {
    fun actionPunchInOutFragmentToLiveModeFragment(punchMode: Int = 0): NavDirections =
        ActionPunchInOutFragmentToLiveModeFragment(punchMode)
  }
}
