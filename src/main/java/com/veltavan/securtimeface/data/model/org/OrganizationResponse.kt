/*
 * Wraps one non-null OrganizationDetailResponse in a Response subclass.
 */
package com.veltavan.securtimeface.data.model.org

import com.veltavan.securtimeface.data.model.Response

data class OrganizationResponse(
        val organizationDetail: OrganizationDetailResponse
): Response()
