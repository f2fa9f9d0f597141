/*
 * Sets up the application process. Loading the class turns on AppCompat vector drawables from
 * resources. onCreate starts Koin with Android logging, this application as context, and the
 * preference, Retrofit, Room, network, repository and view-model modules, so injection works once
 * the application exists.
 */
package com.veltavan.securtimeface

import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDexApplication

import com.veltavan.securtimeface.di.networkServiceModule
import com.veltavan.securtimeface.di.repositoryModule
import com.veltavan.securtimeface.di.retrofitModule
import com.veltavan.securtimeface.di.roomModule
import com.veltavan.securtimeface.di.sharedPrefModule
import com.veltavan.securtimeface.di.viewModelModule

import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin

class BaseApp : MultiDexApplication() {
    companion object {
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Koin can be started only once per process; a second startKoin call throws.
        startKoin {
            androidLogger()
            androidContext(this@BaseApp)
            modules(
                listOf(
                    sharedPrefModule,
                    retrofitModule,
                    roomModule,
                    networkServiceModule,
                    repositoryModule,
                    viewModelModule
                )
            )
        }
    }
}
