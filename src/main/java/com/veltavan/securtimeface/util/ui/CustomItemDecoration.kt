/*
 * RecyclerView asks this decoration for each child's offsets during layout.
 */
package com.veltavan.securtimeface.util.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves spacing pixels below every item.
 */
class CustomItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    /**
     * The last item gets the gap too, and no space is added above the first.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = spacing
    }
}
