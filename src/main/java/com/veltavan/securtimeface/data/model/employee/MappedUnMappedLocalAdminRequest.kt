package com.veltavan.securtimeface.data.model.employee

import com.veltavan.securtimeface.data.db.tables.LocalAdmin

/**
 * The data model for mapping and unmapping local admins request
 */
data class MappedUnMappedLocalAdminRequest(val mapLocalAdmin : List<LocalAdmin>, val unmap : List<Long>)
