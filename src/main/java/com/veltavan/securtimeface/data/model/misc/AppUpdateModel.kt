/*
 * Holds a single flag telling whether an app update is required.
 */
package com.veltavan.securtimeface.data.model.misc

data class AppUpdateModel(
    val appUpdateRequired: Boolean,
)
