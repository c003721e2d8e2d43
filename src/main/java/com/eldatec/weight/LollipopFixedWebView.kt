/*
 * Every constructor passes its context through fixedContext, which replaces it only on API levels
 * 21 and 22 and leaves it unchanged elsewhere.
 */
package com.eldatec.weight

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.webkit.WebView

/**
 * WebView that can be created from an AppCompat context on Android 5.0/5.1, where the platform
 * WebView fails to find its own resources through such a context; there it is given a plain
 * configuration context instead.
 */
open class LollipopFixedWebView : WebView {

    constructor(context: Context) : super(fixedContext(context))

    constructor(context: Context, attrs: AttributeSet?) : super(fixedContext(context), attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(fixedContext(context), attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
            super(fixedContext(context), attrs, defStyleAttr, defStyleRes)

    companion object {
        private fun fixedContext(context: Context): Context =
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1)
                // createConfigurationContext with an empty Configuration gives a new context built
                // from the given one, and the WebView is created on that context instead.
                context.createConfigurationContext(Configuration())
            else context
    }
}
