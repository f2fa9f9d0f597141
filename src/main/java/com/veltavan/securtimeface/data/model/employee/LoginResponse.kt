package com.veltavan.securtimeface.data.model.employee

import com.veltavan.securtimeface.data.db.tables.EmployeeDetail
import com.veltavan.securtimeface.data.model.Response

/**
 * The data model for native Login response
 *
 * @param Response Base Response data model
 */

data class LoginResponse(val employeeDetails: EmployeeDetail) : Response()
