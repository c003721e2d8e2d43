/*
 * Adds a chainable text-size setter to BaseViewHolder; TextView.textSize takes scaled pixels.
 */
@file:JvmName("EquipExpireAdapterKt")

package com.eldatec.mvp.ui.adapter.equipfee

import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder

fun BaseViewHolder.setTextSize(viewId: Int, size: Float): BaseViewHolder {
    getView<TextView>(viewId).textSize = size
    return this
}
