/*
 * Gives where a punch happened, with coordinates as text plus a place name.
 */
package com.veltavan.securtimeface.data.model.punch

data class UserLocation(
    val latitude: String,
    val longitude: String,
    val name: String
)
