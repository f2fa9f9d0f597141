/*
 * Holds a branch's id, affiliateId, name and optional street address.
 */
package com.veltavan.securtimeface.data.db.tables

data class BranchDetail(
    val id: Long,
    val affiliateId: Long,
    val name: String,
    val streetAddress: String?
)
