/*
 * Turns each error RxErrorHandler passes on into a log line and a short toast, keeping no state
 * between errors.
 */
package com.eldatec.app

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.eldatec.utils.HttpUtils
import com.eldatec.utils.LogUtil
import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener

/**
 * Called by RxErrorHandler for every error that reaches an ErrorHandleSubscriber: logs it and
 * shows its readable text (see HttpUtils.getErrorText) as a toast, on the main thread whichever
 * thread the error arrives on.
 */
class ResponseErrorListenerImpl : ResponseErrorListener {

    override fun handleResponseError(context: Context, t: Throwable) {
        LogUtil.e("handleResponseError: $t")
        val msg = HttpUtils.getErrorText(t)
        // Called on the main thread the toast is shown at once; from any other thread it is posted
        // to a main-looper Handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        } else {
            Handler(Looper.getMainLooper()).post { Toast.makeText(context, msg, Toast.LENGTH_SHORT).show() }
        }
    }
}
