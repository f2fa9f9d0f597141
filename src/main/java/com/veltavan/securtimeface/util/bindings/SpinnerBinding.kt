/*
 * Exposes three data-binding adapters for AppCompatSpinner attributes: entries, onItemSelected and
 * newValue. Each passes the spinner and the bound value unchanged to the matching
 * SpinnerExtensions helper.
 */
package com.veltavan.securtimeface.util.bindings

import androidx.appcompat.widget.AppCompatSpinner
import androidx.databinding.BindingAdapter
import com.veltavan.securtimeface.util.extensions.SpinnerExtensions

class SpinnerBinding {
    companion object {
        @BindingAdapter("entries")
        @JvmStatic
        fun AppCompatSpinner.setEntries(entries: List<Any>?) {
            SpinnerExtensions.setSpinnerEntries(this, entries)
        }

        @BindingAdapter("onItemSelected")
        @JvmStatic
        fun AppCompatSpinner.setItemSelectedListener(itemSelectedListener: SpinnerExtensions.ItemSelectedListener?) {
            SpinnerExtensions.setSpinnerItemSelectedListener(this, itemSelectedListener)
        }

        @BindingAdapter("newValue")
        @JvmStatic
        fun AppCompatSpinner.setNewValue(newValue: Any?) {
            SpinnerExtensions.setSpinnerValue(this, newValue)
        }
    }
}
