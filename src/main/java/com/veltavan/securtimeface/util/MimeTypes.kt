/*
 * Standard MIME type strings for JPEG images and plain text.
 */
package com.veltavan.securtimeface.util

object MimeTypes {
    const val MIME_TYPE_IMAGE_JPEG = "image/jpeg"
    const val MIME_TYPE_TEXT_PLAIN = "text/plain"
}
