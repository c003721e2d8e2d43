/*
 * Drives the alarm session handling screen. handleInfoSessionP fetches the session's handling info
 * and then the deal tags in one chain, and advancedAlarmSessionHandleP submits the handled form
 * with its sync flag. Both chains request on an io thread and call showLoading once on the main
 * thread when subscribed. They call hideLoading when they end and report to the view on the main
 * thread, with every error reaching the injected RxErrorHandler first.
 */
package com.eldatec.mvp.presenter.me.new_classify

import android.app.Application

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.me.new_classify.NewClassifyAlarmModifyContract
import com.eldatec.mvp.model.entity.TriggerDealTagResponse
import com.eldatec.utils.HttpUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

/**
 * 通知分类告警 -> 告警详情 -> 处理告警
 */
@ActivityScope
class NewClassifyAlarmModifyPresenter @Inject
constructor(model: NewClassifyAlarmModifyContract.Model, rootView: NewClassifyAlarmModifyContract.View) :
    BasePresenter<NewClassifyAlarmModifyContract.Model, NewClassifyAlarmModifyContract.View>(model, rootView) {
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var mImageLoader: ImageLoader
    @Inject
    lateinit var mApplication: Application

    /**
     * Handling info of the alarm session (GET advancedalarmsession/handlinginfo/{id}), then the deal
     * tags (GET triggerdealtag/all), in this order because the view preselects the tag named by the
     * info's alarmReason. Same chain as ClassifyAlarmModifyPresenter.handleInfoP.
     */
    fun handleInfoSessionP(username: String, x_token: String, timeunix: String, id: Int) {
        // The subscribeOn(mainThread) below doOnSubscribe puts showLoading on the main thread,
        // while the first subscribeOn(io) places the request; the single retry covers only this
        // request.
        mModel.handleInfoSessionM(username, x_token, timeunix, id)
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(1, 0))
            .doOnSubscribe { mRootView.showLoading() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(Schedulers.io())
            .flatMap { handleInfoResponse ->
                if (handleInfoResponse.status != "1")
                    // A failed status stops the chain before the tag request and arrives in
                    // onError as this message; since the throw is below retryWhen, it is not
                    // retried.
                    throw Exception(handleInfoResponse.message)
                // Called on the io thread, before the tags are requested.
                mRootView.onHandleInfoSessionSuccess(handleInfoResponse.data)
                // Runs the tag request from this io thread; an error from it goes to onError
                // without a retry.
                mModel.triggerDealTagM(username, x_token, timeunix)
            }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { mRootView.hideLoading() }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<ApiListResponse<TriggerDealTagResponse>>(mErrorHandler) {
                override fun onNext(t: ApiListResponse<TriggerDealTagResponse>) {
                    // Only status "1" hands the tags on; otherwise the message is shown and
                    // onTriggerDealTagFail is not called.
                    if (t.status == "1") {
                        mRootView.onTriggerDealTagSuccess(t.data)
                    } else {
                        mRootView.showMessage(t.message)
                    }
                }

                // Covers failures of either request and a non-"1" handling-info status alike, so
                // onTriggerDealTagFail may be reporting the info step.
                override fun onError(t: Throwable) {
                    super.onError(t)
                    mRootView.onTriggerDealTagFail(HttpUtils.getErrorText(t))
                }
            })
    }

    /**
     * Submits the handling of one alarm session (PUT advancedalarmsession/handle/{id}); sync is the
     * view's 1/0 switch, sent as given. Success hands the whole response to the view.
     */
    fun advancedAlarmSessionHandleP(username: String, x_token: String, timeunix: String, id: Int, reason: String,
                                    remark: String, solution: String, handledBy: String, handledTime: String, sync: Int) {
        // One immediate retry re-sends the PUT on any error; showLoading still runs only once
        // because retryWhen is upstream of doOnSubscribe.
        mModel.advancedAlarmSessionHandleM(username, x_token, timeunix, id, reason, remark, solution, handledBy, handledTime, sync)
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(1, 0))
            .doOnSubscribe { mRootView.showLoading() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { mRootView.hideLoading() }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<ApiResponse<String>>(mErrorHandler) {
                override fun onNext(response: ApiResponse<String>) {
                    // Any status other than "1" shows the message only; the fail callback is for
                    // thrown errors.
                    if (response.status == "1") {
                        mRootView.onAdvancedAlarmSessionHandleSuccess(response)
                    } else {
                        mRootView.showMessage(response.message)
                    }
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    mRootView.onAdvancedAlarmSessionHandleFail(HttpUtils.getErrorText(t))
                }
            })
    }

    // Adds no cleanup of its own; both chains end with the view's lifecycle.
    override fun onDestroy() {
        super.onDestroy()
    }
}
