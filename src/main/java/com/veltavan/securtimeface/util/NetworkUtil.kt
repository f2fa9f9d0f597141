/*
 * Runs a suspending API call and turns any thrown Exception into a Resource.Failure instead of
 * letting it escape. Unknown host, timeout and any other Exception each get their own failure,
 * while cancellation is rethrown so the coroutine stops.
 */
package com.veltavan.securtimeface.util

import com.veltavan.securtimeface.data.remote.network.Resource
import com.veltavan.securtimeface.util.extensions.SomethingWrongException

import java.io.IOException
import java.util.concurrent.CancellationException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

suspend inline fun <T> safeApiCall(
    call: suspend () -> Resource<T>
): Resource<T> {
    // Catch clauses are tried in order, so the specific clauses, cancellation included, must stay
    // above the general Exception clause.
    return try {
        call.invoke()
    } catch (e: UnknownHostException) {
        e.printStackTrace()
        // Wraps the lookup error as the cause.
        Resource.Failure(IOException("No internet connection", e))
    } catch (e: SocketTimeoutException) {
        e.printStackTrace()
        Resource.Failure(SocketTimeoutException("Time out error"))
    } catch (e: CancellationException) {
        // A cancelled caller stops, rather than going on with a failure.
        throw e
    } catch (e: Exception) {
        e.printStackTrace()
        // Any other error is reported without its cause.
        Resource.Failure(SomethingWrongException(null))
    }
}
