/*
 * Stand-in for RxErrorHandler (me.jessyan.rxerrorhandler.handler), not served by any registry here.
 * An RxJava 2 Observer whose onError goes to the RxErrorHandler (and so to the app's
 * ResponseErrorListener); subclasses implement onNext and may override onError (calling super).
 */
package me.jessyan.rxerrorhandler.handler

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import me.jessyan.rxerrorhandler.core.RxErrorHandler

abstract class ErrorHandleSubscriber<T>(private val rxErrorHandler: RxErrorHandler) : Observer<T> {

    override fun onSubscribe(d: Disposable) {}

    override fun onComplete() {}

    override fun onError(t: Throwable) {
        rxErrorHandler.handleError(t)
    }
}
