package com.veltavan.securtimeface.data.model.misc

/**
 * One entry of the fake GPS list: an installed package whose name contains this name is allowed.
 */
data class FakeGpsDetail(
        val name: String
)
