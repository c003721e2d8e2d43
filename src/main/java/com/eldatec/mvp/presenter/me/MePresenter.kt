/*
 * Presenter for the Me screen, scoped to a fragment rather than an activity; it receives the
 * model, the view and shared framework services by injection, and so far it only passes teardown
 * on to the base class.
 */
package com.eldatec.mvp.presenter.me

import android.app.Application
import com.jess.arms.di.scope.FragmentScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.eldatec.mvp.contract.me.MeContract
import javax.inject.Inject
import me.jessyan.rxerrorhandler.core.RxErrorHandler

@FragmentScope
class MePresenter @Inject constructor(model: MeContract.Model, rootView: MeContract.View)
    : BasePresenter<MeContract.Model, MeContract.View>(model, rootView) {
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var mImageLoader: ImageLoader
    @Inject
    lateinit var mApplication: Application


    override fun onDestroy() {
        super.onDestroy()
    }
}
