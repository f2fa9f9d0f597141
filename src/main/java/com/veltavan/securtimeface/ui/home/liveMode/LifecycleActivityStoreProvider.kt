/*
 * Supplies the fragment's lifecycleActivity as a ViewModelStoreOwner, fitting the from argument of
 * HomeViewModelProvider.
 */
package com.veltavan.securtimeface.ui.home.liveMode

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner

class LifecycleActivityStoreProvider(
    private val fragment: Fragment
) : () -> ViewModelStoreOwner {

    /**
     * A null lifecycleActivity throws TypeCastException instead of returning null.
     */
    override fun invoke(): ViewModelStoreOwner =
        (fragment.lifecycleActivity ?:
            throw TypeCastException("null cannot be cast to non-null type android.arch.lifecycle.ViewModelStoreOwner"))

}
