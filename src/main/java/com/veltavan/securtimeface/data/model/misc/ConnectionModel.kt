/*
 * Pairs an integer type value with a flag saying whether a connection exists.
 */
package com.veltavan.securtimeface.data.model.misc

data class ConnectionModel(
    val type: Int,
    val isConnected: Boolean,
)
