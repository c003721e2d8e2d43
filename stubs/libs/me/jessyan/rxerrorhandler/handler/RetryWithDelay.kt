/*
 * Stand-in for RxErrorHandler (me.jessyan.rxerrorhandler.handler), not served by any registry here.
 * For Observable.retryWhen: resubscribes up to maxRetries times after an error, each time after
 * retryDelayMillis; then the last error goes downstream.
 */
package me.jessyan.rxerrorhandler.handler

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

class RetryWithDelay(
    private val maxRetries: Int,
    private val retryDelayMillis: Int
) : Function<Observable<Throwable>, ObservableSource<*>> {

    override fun apply(errors: Observable<Throwable>): ObservableSource<*> {
        var retryCount = 0
        return errors.flatMap<Any> { error ->
            if (++retryCount <= maxRetries) {
                // The delay here is retryDelayMillis in milliseconds, whereas the library's
                // RetryWithDelay takes its second argument in seconds.
                Observable.timer(retryDelayMillis.toLong(), TimeUnit.MILLISECONDS)
            } else {
                Observable.error<Any>(error)
            }
        }
    }
}
