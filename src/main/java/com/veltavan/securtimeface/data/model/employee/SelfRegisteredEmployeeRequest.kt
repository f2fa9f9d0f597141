/*
 * Holds an account number paired with a mobile kiosk data string.
 */
package com.veltavan.securtimeface.data.model.employee

data class SelfRegisteredEmployeeRequest(
    val accountNo: Long,
val mobileKioskData: String
)
