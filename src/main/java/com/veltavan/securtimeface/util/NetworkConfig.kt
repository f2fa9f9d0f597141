/*
 * Holds network settings, with the two base URLs read from system properties once, when the object
 * is first used, so changing a property later has no effect.
 */
package com.veltavan.securtimeface.util

object NetworkConfig {
    const val API_KEY = "apiKey"
    /** Settings: system properties, defaulting to the production servers. */
    val API_BASE_URL: String = System.getProperty("securtimeface.apiUrl", "https://mobile-api.timeclock.example/api/mobile/")
    val FACE_API_URL: String = System.getProperty("securtimeface.faceApiUrl", "https://face-api.vendor.example/")
    /**
     * Each entry is a path with a leading slash.
     */
    val excludeApiKeyHeader = arrayOf(
        "/getOrganizationDetails",
        "/recognizeFace",
        "/getFaceEncoding"
    )
}
