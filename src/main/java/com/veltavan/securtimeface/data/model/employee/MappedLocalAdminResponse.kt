package com.veltavan.securtimeface.data.model.employee

import com.veltavan.securtimeface.data.db.tables.LocalAdmin
import com.veltavan.securtimeface.data.model.Response

/**
 * The data model for mapped local admins response
 *
 * @param Response Base Response data model
 */
data class MappedLocalAdminResponse(val mappedLocalAdmins: List<LocalAdmin>) : Response()
