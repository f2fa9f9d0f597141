/*
 * Carries FakeGpsDetail entries plus a total count stored separately, not computed from the list.
 */
package com.veltavan.securtimeface.data.model.misc

data class FakeGpsDetails(
        val fakeGpsDetails: List<FakeGpsDetail>,
        val totalCount: Int
)
