/*
 * Sets up the app's Koin network graph. It creates a disk cache under the app cache directory, a
 * Gson instance, an HttpInterceptor and a logging interceptor. These feed one OkHttpClient, and
 * that client plus Gson build a Retrofit bound to NetworkConfig.API_BASE_URL. Every binding is a
 * single, so each is created once per Koin container on first request.
 */
package com.veltavan.securtimeface.di

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.veltavan.securtimeface.data.remote.network.HttpInterceptor
import com.veltavan.securtimeface.util.NetworkConfig
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.util.concurrent.TimeUnit

val retrofitModule = module {
    single { provideCache(androidContext()) }
    single { HttpInterceptor(get()) }
    single { provideGson() }
    single { provideHttpLoggingInterceptor() }
    // Koin's get() resolves each argument by its parameter type, so the three calls need no
    // particular order.
    single { provideOkHttpClient(get(),get(),get()) }
    single { provideRetrofit(get(),get()) }
}

private fun provideGson() = GsonBuilder().create()

/**
 * Application interceptors run in the order added, so the logger sees each request after
 * HttpInterceptor has handled it.
 */
private fun provideOkHttpClient(interceptor: HttpInterceptor, loggingInterceptor: HttpLoggingInterceptor,cache: Cache) =
    OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .addInterceptor(interceptor)
        .addInterceptor(loggingInterceptor)
        .cache(cache)
        .build()

private fun provideHttpLoggingInterceptor() : HttpLoggingInterceptor {
    // Log lines are discarded
    val interceptor = HttpLoggingInterceptor{

    }
    interceptor.level = HttpLoggingInterceptor.Level.BODY
    return interceptor
}

private fun provideCache(context: Context):Cache{
    val  httpCacheDirectory =  File(context.cacheDir, "app_cache")
    // The size is in bytes: 10*1000*1000 gives 10,000,000 bytes, a decimal 10 MB rather than 10
    // MiB.
    return Cache(httpCacheDirectory,10*1000*1000)
}

private fun provideRetrofit(httpClient: OkHttpClient, gson: Gson): Retrofit =
    Retrofit.Builder()
        .baseUrl(NetworkConfig.API_BASE_URL)
        .client(httpClient)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()
