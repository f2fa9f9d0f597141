package com.veltavan.securtimeface.util

object NetworkConfig {
    const val API_KEY = "apiKey"
    /**
     * Plain val array, not const: Kotlin allows const only for primitives and String.
     */
    val excludeApiKeyHeader = arrayOf(
        "/getOrganizationDetails",
        "/recognizeFace",
        "/getFaceEncoding"
    )
}
