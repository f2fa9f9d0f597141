/*
 * Lazy factory resolving a LiveModeViewModel from Koin against the given lifecycle owner, unlike
 * HomeViewModelProvider's activity-shared lookup.
 */
package com.veltavan.securtimeface.ui.home.liveMode

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class LiveModeViewModelProvider(
    private val owner: LifecycleOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?

    ) : () -> ViewModel {

    /**
     * The qualifier and parameters go to Koin unchanged, and each invoke resolves again.
     */
    override fun invoke(): ViewModel =

        owner.getViewModel<LiveModeViewModel>(
            qualifier,
            parameters
        )

}
