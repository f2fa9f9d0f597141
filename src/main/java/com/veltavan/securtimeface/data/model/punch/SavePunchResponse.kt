/*
 * Models the reply to saving punches: a status string plus error entries.
 */
package com.veltavan.securtimeface.data.model.punch

/**
 * errorMessage items and responseId are typed Any, so callers must check or cast them before use.
 */
data class SavePunchResponse(
    val errorMessage: List<Any>,
    val httpStatus: String,
    val responseId: Any
)
