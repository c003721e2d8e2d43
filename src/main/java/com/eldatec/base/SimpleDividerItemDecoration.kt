package com.eldatec.base

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView

/**
 * The vertical-list form of DividerItemDecoration, for callers that only pass the drawable.
 */
class SimpleDividerItemDecoration(context: Context, @DrawableRes drawableId: Int) :
    DividerItemDecoration(context, RecyclerView.VERTICAL, drawableId)
