/*
 * Loads every trigger deal tag through triggerDealTagM so the screen can offer them as handling
 * types. The request runs on the IO scheduler with one retry. showLoading, hideLoading and the
 * callbacks run on the main thread, and the subscription is disposed with the view. Status "1"
 * delivers the tag list, other statuses only show the server's message, and transport errors reach
 * OnTriggerDealTagFaild after the global handler.
 */
package com.eldatec.mvp.presenter.me.alarmhistroy.type

import android.app.Application

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.mvp.contract.me.alarmhistroy.type.AlarmHistroyTypeContract
import com.eldatec.mvp.model.entity.TriggerDealTagResponse
import com.eldatec.utils.HttpUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

/**
 * 历史告警：处理类型选择
 */
@ActivityScope
class AlarmHistroyTypePresenter @Inject
constructor(model: AlarmHistroyTypeContract.Model, rootView: AlarmHistroyTypeContract.View) :
    BasePresenter<AlarmHistroyTypeContract.Model, AlarmHistroyTypeContract.View>(model, rootView) {
    // Filled by field injection after construction; the ErrorHandleSubscriber below passes
    // failures to it.
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var mImageLoader: ImageLoader
    @Inject
    lateinit var mApplication: Application

    // All trigger deal tags (GET triggerdealtag/all).
    fun triggerDealTagP(username: String, x_token: String, timeunix: String) {
        // retryWhen sits above doOnSubscribe, so a retry resends only the request and showLoading
        // runs once. doFinally runs on completion, error or disposal, so hideLoading always
        // follows.
        mModel.triggerDealTagM(username, x_token, timeunix)
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(1, 0))
            .doOnSubscribe { mRootView.showLoading() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { mRootView.hideLoading() }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<ApiListResponse<TriggerDealTagResponse>>(mErrorHandler) {
                // Here t is the response; onError below reuses the name t for the throwable, in a
                // separate scope.
                override fun onNext(t: ApiListResponse<TriggerDealTagResponse>) {
                    if (t.status == "1") {
                        mRootView.OnTriggerDealTagSuccess(t.data)
                    } else {
                        mRootView.showMessage(t.message)
                    }
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    mRootView.OnTriggerDealTagFaild(HttpUtils.getErrorText(t))
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
