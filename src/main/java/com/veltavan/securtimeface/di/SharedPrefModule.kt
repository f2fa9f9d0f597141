/*
 * Registers one app-wide SharedPreferences in Koin, built by PreferenceHelper.customPrefs under a
 * fixed preferences name.
 */
package com.veltavan.securtimeface.di

import android.content.SharedPreferences
import com.veltavan.securtimeface.data.sharedPref.PreferenceHelper
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val sharedPrefModule = module {
    single<SharedPreferences> {
        PreferenceHelper.customPrefs(androidContext(), "securtimeFace")
    }
}
