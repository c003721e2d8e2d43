/*
 * Reserves a gap after each RecyclerView item and paints the divider drawable into it.
 * getItemOffsets sets the gap and onDraw fills it for every attached child, so both size the gap
 * from the same intrinsic height or width.
 */
package com.eldatec.base

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * List divider drawn from a drawable resource (its intrinsic height, or width for a horizontal
 * list, is the gap left after each item). orientation is RecyclerView.VERTICAL (1) or
 * RecyclerView.HORIZONTAL (0), the values LinearLayoutManager uses.
 */
open class DividerItemDecoration(
    context: Context,
    private val orientation: Int,
    @DrawableRes drawableId: Int
) : RecyclerView.ItemDecoration() {

    /**
     * When this is null, both callbacks do nothing: the gap is zero and onDraw returns at once.
     */
    private val divider: Drawable? = ContextCompat.getDrawable(context, drawableId)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val d = divider
        if (d == null) {
            outRect.set(0, 0, 0, 0)
        } else if (orientation == RecyclerView.VERTICAL) {
            // Only the bottom edge is offset, so a drawable 2 px high pushes each following item 2
            // px down, and the last item gets the gap too.
            outRect.set(0, 0, 0, d.intrinsicHeight)
        } else {
            // Any orientation value other than VERTICAL takes this horizontal branch.
            outRect.set(0, 0, d.intrinsicWidth, 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val d = divider ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // The cast relies on RecyclerView children carrying RecyclerView.LayoutParams.
            val params = child.layoutParams as RecyclerView.LayoutParams
            if (orientation == RecyclerView.VERTICAL) {
                // Adding the rounded translationY keeps the divider under an item while it
                // animates. For example, bottom 100, bottomMargin 8 and translationY 0 give a
                // divider from 108 to 108 plus the drawable's height.
                val top = child.bottom + params.bottomMargin + Math.round(child.translationY)
                d.setBounds(parent.paddingLeft, top, parent.width - parent.paddingRight, top + d.intrinsicHeight)
            } else {
                val left = child.right + params.rightMargin + Math.round(child.translationX)
                d.setBounds(left, parent.paddingTop, left + d.intrinsicWidth, parent.height - parent.paddingBottom)
            }
            d.draw(c)
        }
    }
}
