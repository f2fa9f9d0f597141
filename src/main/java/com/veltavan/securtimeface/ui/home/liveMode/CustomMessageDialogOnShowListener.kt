/*
 * Dismisses a shown dialog after 1.5 seconds on the fragment's main scope, then resumes the
 * live-mode fragment and re-enables touch on its activity.
 */
package com.veltavan.securtimeface.ui.home.liveMode

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CustomMessageDialogOnShowListener(
    private val dialog: AlertDialog,
    private val fragment: LiveModeFragment
) : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface) {
        // Keep the message visible briefly, then return to live mode
        fragment.mainScope.launch {
            delay(1500)
            dialog.dismiss()
            // onResume is called directly rather than through the lifecycle, and it runs before
            // touch comes back.
            fragment.onResume()
            fragment.activityInstance.enableTouch()
        }
    }
}
