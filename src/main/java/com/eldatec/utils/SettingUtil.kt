/*
 * Groups small helpers that read the theme colour from resources and the list animation from the
 * "setting" preferences. setLoadingColor depends on getOneColorStateList, which depends on
 * getColor. Nothing is cached, so a changed colour or preference is read fresh on the next call.
 */
package com.eldatec.utils

import android.content.Context
import android.content.res.ColorStateList
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.eldatec.R
import com.eldatec.weight.loadCallBack.LoadingCallback
import com.kingja.loadsir.core.LoadService

/**
 * Display settings shared by the list screens: the theme colour and the list item animation.
 */
object SettingUtil {

    /** The app's theme colour (colorPrimary), used for refresh spinners. */
    fun getColor(context: Context): Int = ContextCompat.getColor(context, R.color.colorPrimary)

    /** The theme colour as a ColorStateList, for tints such as the floating button. */
    fun getOneColorStateList(context: Context): ColorStateList = ColorStateList.valueOf(getColor(context))

    /**
     * The BaseQuickAdapter load animation for lists, stored under "list_mode" in the app's
     * "setting" preferences; 0 means no animation, the default is sliding in from the left.
     */
    fun getListMode(context: Context): Int =
        context.getSharedPreferences("setting", Context.MODE_PRIVATE)
            .getInt("list_mode", BaseQuickAdapter.SLIDEIN_LEFT)

    /** Tints the spinner of the service's loading page with the theme colour. */
    fun setLoadingColor(context: Context, loadService: LoadService<*>) {
        // The callback runs against the LoadingCallback page's view. If that layout has no
        // loading_progress, the safe call skips tinting; indeterminateTintList requires API 21.
        loadService.setCallBack(LoadingCallback::class.java) { _, view ->
            view.findViewById<ProgressBar>(R.id.loading_progress)?.indeterminateTintList = getOneColorStateList(context)
        }
    }
}
