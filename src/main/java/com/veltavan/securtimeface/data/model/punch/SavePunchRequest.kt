/*
 * Groups several punch records into one batch body so they are sent together.
 */
package com.veltavan.securtimeface.data.model.punch

data class SavePunchRequest(
    val punchRequestList: List<PunchRequest>
)
