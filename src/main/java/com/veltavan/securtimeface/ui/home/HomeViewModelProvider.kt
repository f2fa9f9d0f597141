/*
 * Gives any lifecycle owner a lazy handle to HomeViewModel, so the Koin lookup runs only on first
 * access and passes along the optional qualifier and parameters.
 */
package com.veltavan.securtimeface.ui.home

import androidx.lifecycle.LifecycleOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/** Lazily resolves the [HomeViewModel] through Koin. */
fun LifecycleOwner.homeViewModel(
        qualifier: Qualifier? = null,
        parameters: ParametersDefinition? = null
): Lazy<HomeViewModel> = lazy {
    getViewModel<HomeViewModel>(qualifier, parameters)
}
