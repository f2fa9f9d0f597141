package com.veltavan.securtimeface.data.model.employee

import com.veltavan.securtimeface.data.model.Response

/**
 * The data model for mapped and unmapped employees list response
 *
 * @param Response Base Response data model
 */
class MappedUnMappedEmployeesResponse(val mappedEmployees: List<Long>) : Response()
