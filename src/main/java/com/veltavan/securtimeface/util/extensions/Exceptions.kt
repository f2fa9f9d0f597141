package com.veltavan.securtimeface.util.extensions

import com.google.gson.Gson
import com.veltavan.securtimeface.data.model.Response
import com.veltavan.securtimeface.util.ErrorMessages
import okhttp3.ResponseBody

class CustomMessageException(message: String) : Exception(message)

/**
 * For HTTP 502.
 */
class ServerDownException : Exception(ErrorMessages.MESSAGE_SERVER_DOWN)

/**
 * Carries the error body's message, or the generic text when there is no body or it has none.
 */
class SomethingWrongException(errorBody: ResponseBody?) : Exception(errorBody.toErrorMessage())

private fun ResponseBody?.toErrorMessage(): String {
    val message = try {
        this?.let { Gson().fromJson(it.string(), Response::class.java)?.message }
    } catch (e: Exception) {
        null
    }
    return if (message.isNullOrEmpty()) ErrorMessages.MESSAGE_SOMETHING_WENT_WRONG else message
}
