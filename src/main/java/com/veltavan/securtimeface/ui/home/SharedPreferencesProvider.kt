/*
 * Gives any Android component a lazy handle to the SharedPreferences bound in Koin, such as the
 * one sharedPrefModule registers.
 */
package com.veltavan.securtimeface.ui.home

import android.content.ComponentCallbacks
import android.content.SharedPreferences
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/** Lazily resolves the [SharedPreferences] from Koin's root scope. */
fun ComponentCallbacks.sharedPreferencesProvider(
    qualifier: Qualifier? = null,
    parameters: ParametersDefinition? = null
): Lazy<SharedPreferences> = lazy {
    // Resolved from the root scope, so the result does not depend on the calling component's own
    // scope.
    getKoin()
            .rootScope
            .get<SharedPreferences>(qualifier, parameters)
}
