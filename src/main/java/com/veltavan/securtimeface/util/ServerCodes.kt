/*
 * HTTP status codes: 200 OK, 500 internal error, 502 bad gateway.
 */
package com.veltavan.securtimeface.util

object ServerCodes {
    const val CODE_SUCCESS = 200
    const val CODE_INTERNAL_SERVER_ERROR = 500
    const val CODE_SERVER_DOWN = 502
}
