package com.veltavan.securtimeface.data.model.employee

import com.veltavan.securtimeface.data.model.Response

/**
 * The data model for save employee kiosk response
 *
 * @param Response Base Response data model
 */
data class SaveEmployeeKioskResponse(val registeredFaceUrl: String) : Response()
