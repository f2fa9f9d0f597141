/*
 * Holds an affiliate's id, name, optional address and organization id.
 */
package com.veltavan.securtimeface.data.db.tables

data class AffiliateDetail(
    val affiliateId: Long,
    val name: String,
    val address: String?,
    val organizationId: String
)
