/*
 * Lazy factory that pulls the SharedPreferences definition from Koin's root scope, reaching Koin
 * through the given ComponentCallbacks.
 */
package com.veltavan.securtimeface.ui.home.liveMode

import android.content.ComponentCallbacks
import android.content.SharedPreferences
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class SharedPreferencesFactory(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val function: ParametersDefinition?
) : () -> SharedPreferences {
    /**
     * Resolved again on each invoke, with qualifier picking a named definition and function
     * supplying injection parameters.
     */
    override fun invoke(): SharedPreferences = callbacks.getKoin().rootScope.get(
        qualifier,
        function
    )
}
