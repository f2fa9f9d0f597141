/*
 * Describes an organization by name and id, with optional logo and background.
 */
package com.veltavan.securtimeface.data.model.org

data class OrganizationDetailResponse(
    val name: String,
    val logo: String?,
    val background: String?,
    val organizationId: Long,
    val kioskEnabled: Boolean = false,
)
