/*
 * Function object that shows a short toast saying the employee was not found or mapped, using the
 * given text view's context.
 */
package com.veltavan.securtimeface.ui.home.liveMode

import android.widget.Toast
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import com.veltavan.securtimeface.util.extensions.toast

class EmployeeNotFoundAction(private val view: AppCompatAutoCompleteTextView) : () -> Unit {
    override fun invoke() {
        view.context.toast("Employee not found/mapped", Toast.LENGTH_SHORT)
    }
}
