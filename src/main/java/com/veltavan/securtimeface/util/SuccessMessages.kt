/*
 * Holds a single success marker string, SUCCESS.
 */
package com.veltavan.securtimeface.util

object SuccessMessages {
    const val SUCCESS = "SUCCESS"
}
