package com.veltavan.securtimeface.data.remote.network

/**
 * Result of a call: Success with its data, Failure with its cause, or Loading while it runs.
 */
sealed class Resource<out T> {
    data class Success<out T>(val data: T) : Resource<T>()
    data class Failure(val throwable: Throwable) : Resource<Nothing>()
    class Loading : Resource<Nothing>()
}
