/*
 * Loads one page of the alarms sent for a session. The model request runs on an io thread and is
 * retried once at once on error, while loading shows on the main thread. The list, the server
 * message or the error text then reaches the view on the main thread.
 */
package com.eldatec.mvp.presenter.me.new_classify

import android.app.Application

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.mvp.contract.me.new_classify.NewClassifySendHistoryContract
import com.eldatec.mvp.model.entity.ClassifyAlarmResponse
import com.eldatec.utils.HttpUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

/**
 * 告警会话的发送记录
 */
@ActivityScope
class NewClassifySendHistoryPresenter @Inject
constructor(model: NewClassifySendHistoryContract.Model, rootView: NewClassifySendHistoryContract.View) :
    BasePresenter<NewClassifySendHistoryContract.Model, NewClassifySendHistoryContract.View>(model, rootView) {
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var mImageLoader: ImageLoader
    @Inject
    lateinit var mApplication: Application

    // One page of the alarms sent for session id (GET advancedalarmhistory/session/{id}). The view
    // takes a non-null list, so a missing data body is handed on as an empty list.
    fun classifyAlarmSendHistoryP(username: String, x_token: String, timeunix: String, id: Int, params: Map<String, String>) {
        // id picks the session and params carries paging, both passed through as given; the
        // subscription is disposed with the view's lifecycle.
        mModel.classifyAlarmSendHistoryM(username, x_token, timeunix, id, params)
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(1, 0))
            .doOnSubscribe { mRootView.showLoading() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { mRootView.hideLoading() }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<ApiListResponse<ClassifyAlarmResponse>>(mErrorHandler) {
                override fun onNext(response: ApiListResponse<ClassifyAlarmResponse>) {
                    // Status "1" is success; anything else only shows the message and leaves
                    // OnClassifyAlarmSendHistoryFaild uncalled.
                    if (response.status == "1") {
                        mRootView.OnClassifyAlarmSendHistorySuccess(response.data ?: mutableListOf())
                    } else {
                        mRootView.showMessage(response.message)
                    }
                }

                // super.onError passes the error to the injected handler first; doFinally then
                // hides the loading indicator on this error path too.
                override fun onError(t: Throwable) {
                    super.onError(t)
                    mRootView.OnClassifyAlarmSendHistoryFaild(HttpUtils.getErrorText(t))
                }
            })
    }

    // No extra teardown; the request is already tied to the view's lifecycle.
    override fun onDestroy() {
        super.onDestroy()
    }
}
