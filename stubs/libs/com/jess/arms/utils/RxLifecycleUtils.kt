/*
 * Stand-in for MVPArms (com.jess.arms.utils.RxLifecycleUtils), not served by any registry here.
 * Binds RxJava 2 streams to the view's AndroidX Lifecycle (no RxLifecycle library).
 */
package com.jess.arms.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.jess.arms.mvp.IView
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers

object RxLifecycleUtils {

    /**
     * Ends the stream (disposing upstream, completing downstream) when the view's lifecycle reaches
     * ON_DESTROY, or at once if it is already destroyed. The view must be a LifecycleOwner (the
     * base activities and fragments are).
     */
    fun <T> bindToLifecycle(view: IView): ObservableTransformer<T, T> {
        require(view is LifecycleOwner) { "${view.javaClass.name} is not a LifecycleOwner" }
        val lifecycle = view.lifecycle
        // This stub ends only at ON_DESTROY. MVPArms binds through RxLifecycle, which ends at the
        // event that closes the last one seen, such as ON_PAUSE after ON_RESUME.
        return ObservableTransformer { upstream -> upstream.takeUntil(destroyed(lifecycle)) }
    }

    /** Emits once on ON_DESTROY; the observer is added and removed on the main thread. */
    private fun destroyed(lifecycle: Lifecycle): Observable<Lifecycle.Event> =
        Observable.create<Lifecycle.Event> { emitter ->
            if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
                emitter.onNext(Lifecycle.Event.ON_DESTROY)
                return@create
            }
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) emitter.onNext(event)
            }
            lifecycle.addObserver(observer)
            emitter.setCancellable { lifecycle.removeObserver(observer) }
        }
            .subscribeOn(AndroidSchedulers.mainThread())
            .unsubscribeOn(AndroidSchedulers.mainThread())
}
