/*
 * Links an account number to a nullable, reassignable EmployeeDetail, as a Response subtype.
 */
package com.veltavan.securtimeface.data.model.faceRecognizer

import com.veltavan.securtimeface.data.db.tables.EmployeeDetail
import com.veltavan.securtimeface.data.model.Response

data class FaceRecognizerResponse (
val accountNo: Long,
var employeeDetail: EmployeeDetail?
): Response()
