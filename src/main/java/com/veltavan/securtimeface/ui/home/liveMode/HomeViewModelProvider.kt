/*
 * Lazy factory that fetches a HomeViewModel shared through Koin's getSharedViewModel, scoped to
 * whatever store owner the from lambda returns when invoked.
 */
package com.veltavan.securtimeface.ui.home.liveMode

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import com.veltavan.securtimeface.ui.home.HomeViewModel
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class HomeViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val from: () -> ViewModelStoreOwner,
    private val parameters: ParametersDefinition?

) : () -> ViewModel {

    /**
     * Each invoke resolves again, qualifier and parameters pass to Koin unchanged, and the result
     * is typed only as ViewModel.
     */
    override fun invoke(): ViewModel =

        fragment.getSharedViewModel<HomeViewModel>(
            qualifier,
            from,
            parameters
        )

}
