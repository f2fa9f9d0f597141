package com.veltavan.securtimeface.data.model.employee

import com.veltavan.securtimeface.data.db.tables.EmployeeDetail
import com.veltavan.securtimeface.data.model.Response

/**
 * The data model for employee details
 *
 * @param Response Base Response data model
 */
data class EmployeeDetailsResponse(val employeeDetail: List<EmployeeDetail>) : Response()
