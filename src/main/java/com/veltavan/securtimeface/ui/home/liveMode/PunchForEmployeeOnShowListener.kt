/*
 * Dismisses the punch dialog three seconds after it appears, then reads IS_PUNCH_IN_OUT_MODE from
 * the fragment's sharedPref to choose the next screen.
 */
package com.veltavan.securtimeface.ui.home.liveMode

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.findNavController
import com.veltavan.securtimeface.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PunchForEmployeeOnShowListener(
    private val dialog: AlertDialog,
    private val fragment: LiveModeFragment
) : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface) {
        fragment.mainScope.launch {

            delay(3000)
            dialog.dismiss()

            // A missing key defaults to false, so live mode resumes.
            val isPunchInOut =
                fragment.sharedPref.getBoolean("IS_PUNCH_IN_OUT_MODE", false)

            // In punch in/out mode go to the punch screen, otherwise resume live mode
            if (isPunchInOut) {
                // Navigates by destination id rather than through LiveModeFragmentDirections, and
                // touch is not re-enabled on this path.
                fragment.findNavController().navigate(R.id.punchInOutFragment)
            } else {
                // This follows the same resume-then-enable order as
                // CustomMessageDialogOnShowListener.
                fragment.onResume()
                fragment.activityInstance.enableTouch()
            }
        }
    }
}
