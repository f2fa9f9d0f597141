package com.veltavan.securtimeface.data.model.employee

/**
 * The data model for mapped and unmapped employees list request
 * */
data class MappedUnMappedEmployeesRequest(val map: List<Long>, val unmap: List<Long>)
