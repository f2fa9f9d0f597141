/*
 * Message strings for API failures. Some are upper-case keys, while others are readable sentences
 * for connectivity, timeout and general errors.
 */
package com.veltavan.securtimeface.util

object ErrorMessages {

    //API ERRORS
    const val FAILED = "FAILED"
    const val MESSAGE_INTERNAL_SERVER_ERROR = "INTERNAL_SERVER_ERROR"
    const val MESSAGE_SERVER_DOWN = "SERVER_DOWN"
    const val MESSAGE_NO_INTERNET_CONNECTION = "No internet connection"
    const val MESSAGE_SOMETHING_WENT_WRONG = "Something went wrong. Try again later.."
    const val MESSAGE_SOCKET_TIMEOUT = "Time out error"

}
