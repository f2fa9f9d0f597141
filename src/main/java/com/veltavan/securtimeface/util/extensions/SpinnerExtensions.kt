package com.veltavan.securtimeface.util.extensions

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatSpinner

/**
 * The spinner logic behind SpinnerBinding's data binding adapters.
 */
object SpinnerExtensions {

    /**
     * Gets the selected position (an Int).
     */
    interface ItemSelectedListener {
        fun onItemSelected(item: Any)
    }

    /**
     * Null entries empty the spinner.
     */
    fun setSpinnerEntries(spinner: AppCompatSpinner, entries: List<Any>?) {
        val arrayAdapter =
            ArrayAdapter(spinner.context, android.R.layout.simple_spinner_item, entries ?: emptyList())
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = arrayAdapter
    }

    fun setSpinnerItemSelectedListener(spinner: AppCompatSpinner, listener: ItemSelectedListener?) {
        if (listener == null) {
            spinner.onItemSelectedListener = null
            return
        }
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                listener.onItemSelected(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Selects the entry equal to value; a value not in the entries changes nothing.
     */
    @Suppress("UNCHECKED_CAST")
    fun setSpinnerValue(spinner: AppCompatSpinner, value: Any?) {
        val arrayAdapter = spinner.adapter as? ArrayAdapter<Any> ?: return
        val position = arrayAdapter.getPosition(value)
        if (position >= 0) spinner.setSelection(position)
    }
}
