/*
 * Holds the model and view for its screen and receives its error handler, app manager, image
 * loader and application by field injection; no method here calls the model.
 */
package com.eldatec.mvp.presenter.me.classify

import android.app.Application

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.eldatec.mvp.contract.me.classify.ClassifyAlarmDetailContract

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler

/**
 * 分类告警详情：数据由上一页通过 Intent 传入，本页不发请求
 */
@ActivityScope
class ClassifyAlarmDetailPresenter @Inject
constructor(model: ClassifyAlarmDetailContract.Model, rootView: ClassifyAlarmDetailContract.View) :
    BasePresenter<ClassifyAlarmDetailContract.Model, ClassifyAlarmDetailContract.View>(model, rootView) {
    // Dagger fills these lateinit fields after the @Inject constructor has run, so reading any of
    // them during construction would throw.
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
