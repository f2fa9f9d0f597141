package com.veltavan.securtimeface.data.model.employee

/**
 * The data model for native Login request
 * */
data class LoginRequest(val username: String, val password: String, val organizationId: String)
