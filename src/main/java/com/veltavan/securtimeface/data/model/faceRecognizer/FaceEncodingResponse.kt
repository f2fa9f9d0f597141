/*
 * Wraps one string value in a Response subtype, with data-class equality.
 */
package com.veltavan.securtimeface.data.model.faceRecognizer

import com.veltavan.securtimeface.data.model.Response

data class FaceEncodingResponse(
val value: String
): Response()
