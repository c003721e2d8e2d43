/*
 * Extension helpers that give a group of TextViews in one holder the same text, size and color,
 * found either by view id or passed in directly; allTextColor changes only size and color. The
 * adapter's offline, expired and timestamp overrides are built on them.
 */
@file:JvmName("EquipDetailAdapterKt")

package com.eldatec.mvp.ui.adapter.equip

import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Each id must name a TextView in the holder's layout. The textSize setter takes scaled pixels.
 */
fun BaseViewHolder.allTextViewColor(args: IntArray, str: String, size: Float, color: Int) {
    for (s in args) {
        getView<TextView>(s).apply {
            text = str
            textSize = size
            setTextColor(color)
        }
    }
}
/**
 * Uses the given views directly and ignores the holder itself.
 */
fun BaseViewHolder.allTextViewColor(args: Array<TextView>, str: String, size: Float, color: Int) {
    for (tv in args) {
        tv.apply {
            text = str
            textSize = size
            setTextColor(color)
        }
    }
}

/**
 * The same for callers outside a holder extension, which pass the holder first; null views are
 * skipped.
 */
@JvmName("allTextViewColorOf")
fun allTextViewColor(holder: BaseViewHolder, args: Array<out TextView?>, str: String, size: Float, color: Int) =
    holder.allTextViewColor(args.filterNotNull().toTypedArray(), str, size, color)

/**
 * Leaves each view's existing text in place.
 */
fun BaseViewHolder.allTextColor(args: IntArray, size: Float, color: Int) {
    for (s in args) {
        getView<TextView>(s).apply {
            textSize = size
            setTextColor(color)
        }
    }
}
