/*
 * String constants for an error title and yes/no flag values.
 */
package com.veltavan.securtimeface.util

const val ERROR_TITLE = "ERROR"
const val YES: String = "YES"
const val NO: String = "NO"
