/*
 * Stand-in for RxErrorHandler (me.jessyan.rxerrorhandler.handler.listener), not served by any
 * registry here. The app's implementation is set with GlobalConfigModule.Builder.responseErrorListener.
 */
package me.jessyan.rxerrorhandler.handler.listener

import android.content.Context

interface ResponseErrorListener {
    /** Called (with the application context) for every error reaching an ErrorHandleSubscriber. */
    fun handleResponseError(context: Context, t: Throwable)
}
