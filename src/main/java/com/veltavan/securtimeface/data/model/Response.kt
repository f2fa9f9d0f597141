package com.veltavan.securtimeface.data.model

/**
 * Base of the server's response models: every body carries a status code and a message.
 */
open class Response {
    var status: Int = 0
    var message: String = ""
}
