package com.veltavan.securtimeface.data.remote.network

import android.content.SharedPreferences
import com.veltavan.securtimeface.util.NetworkConfig
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the apiKey header, the device's FIRE_BASE_TOKEN, to every call except those whose path ends
 * with one of NetworkConfig.excludeApiKeyHeader.
 */
class HttpInterceptor(private val sharedPref: SharedPreferences) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (NetworkConfig.excludeApiKeyHeader.any { request.url.encodedPath.endsWith(it) }) {
            return chain.proceed(request)
        }
        return chain.proceed(
            request.newBuilder()
                .addHeader(NetworkConfig.API_KEY, sharedPref.getString("FIRE_BASE_TOKEN", "") as String)
                .build()
        )
    }
}
