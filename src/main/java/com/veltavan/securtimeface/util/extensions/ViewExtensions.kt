package com.veltavan.securtimeface.util.extensions

import android.content.Context
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout

fun View.hide() {
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hideKeyboard() {
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * duration is one of Snackbar's LENGTH_ values (-1 is LENGTH_SHORT).
 */
fun View.showSnackbar(message: String, duration: Int) {
    Snackbar.make(this, message, duration).show()
}

/**
 * Always returns false, so a validation can return the call.
 */
fun TextInputLayout.setErrorMessage(message: String): Boolean {
    error = message
    return false
}

/**
 * The keyboard shows Done, and Done runs action.
 */
fun EditText.setImeActionDone(action: () -> Unit) {
    imeOptions = EditorInfo.IME_ACTION_DONE
    setOnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            action()
            true
        } else false
    }
}

/**
 * The text, trimmed.
 */
fun EditText.value(): String = text.toString().trim()

fun EditText.isEmpty(): Boolean = value().isEmpty()

/**
 * A click listener, so setting isChecked in code does not call action.
 */
fun CheckBox.setOnClickEvent(action: (isChecked: Boolean) -> Unit) {
    setOnClickListener { action(isChecked) }
}
