/*
 * Stand-in for RxErrorHandler (me.jessyan.rxerrorhandler.core), not served by any registry here.
 * One app-wide instance (AppComponent) hands every stream error from an ErrorHandleSubscriber to
 * the configured ResponseErrorListener.
 */
package me.jessyan.rxerrorhandler.core

import android.content.Context
import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener

class RxErrorHandler(context: Context, private val listener: ResponseErrorListener) {

    private val context: Context = context.applicationContext ?: context

    fun handleError(t: Throwable) {
        listener.handleResponseError(context, t)
    }
}
