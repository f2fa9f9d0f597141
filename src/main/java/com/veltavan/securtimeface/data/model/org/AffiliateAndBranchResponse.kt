/*
 * Bundles affiliate and branch table rows into one Response subclass, so a single result carries
 * both lists, reusing the database row types directly.
 */
package com.veltavan.securtimeface.data.model.org

import com.veltavan.securtimeface.data.db.tables.AffiliateDetail
import com.veltavan.securtimeface.data.db.tables.BranchDetail
import com.veltavan.securtimeface.data.model.Response

data class AffiliateAndBranchResponse(
    val affiliateDetails: List<AffiliateDetail>,
    val branchDetails: List<BranchDetail>
): Response()
