/*
 * Holds an admin id with three Boolean flags: changeSettings, registration and mapUnMap.
 */
package com.veltavan.securtimeface.data.db.tables

data class LocalAdmin(
    val id: Long,
    val changeSettings: Boolean,
    val registration: Boolean,
    val mapUnMap: Boolean
)
