/*
 * Drives the alarm handling screen: handleInfoP chains the handling-info request into the deal-tag
 * request, and classifyHandleP submits the handling form. Both request on an io thread and call
 * showLoading once on the main thread when subscribed. Both call hideLoading when the stream ends,
 * and the injected RxErrorHandler sees each error before the view's failure callback does.
 */
package com.eldatec.mvp.presenter.me.classify

import android.app.Application

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.me.classify.ClassifyAlarmModifyContract
import com.eldatec.mvp.model.entity.TriggerDealTagResponse
import com.eldatec.utils.HttpUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

/**
 * 分类告警处理
 */
@ActivityScope
class ClassifyAlarmModifyPresenter @Inject
constructor(model: ClassifyAlarmModifyContract.Model, rootView: ClassifyAlarmModifyContract.View) :
    BasePresenter<ClassifyAlarmModifyContract.Model, ClassifyAlarmModifyContract.View>(model, rootView) {
    // Passed to each ErrorHandleSubscriber below; Dagger sets it after construction, so it cannot
    // be read earlier.
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var mImageLoader: ImageLoader
    @Inject
    lateinit var mApplication: Application

    /**
     * Two requests in a row: the handling info of the alarm (GET advancedalarmhistory/handlinginfo/{id}),
     * then the deal tags (GET triggerdealtag/all). The tags come second because the view preselects
     * the tag named by the handling info's alarmReason. The handling info is delivered inside the
     * flatMap on the io thread (the view posts it to the UI thread itself); a non-"1" status ends
     * the chain and its message reaches onError.
     */
    fun handleInfoP(username: String, x_token: String, timeunix: String, id: Int) {
        // retryWhen sits above doOnSubscribe, so its single retry resubscribes only to the
        // handling-info request and showLoading fires once. The subscribeOn(mainThread) just below
        // doOnSubscribe is what runs showLoading on the main thread, while the first
        // subscribeOn(io) places the request.
        mModel.handleInfoM(username, x_token, timeunix, id)
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(1, 0))
            .doOnSubscribe { mRootView.showLoading() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(Schedulers.io())
            .flatMap { handleInfoResponse ->
                if (handleInfoResponse.status != "1")
                    // A non-"1" status becomes an error here, so the tag request is never made and
                    // onError passes this message on; the error is not retried because retryWhen
                    // lies upstream.
                    throw Exception(handleInfoResponse.message)
                mRootView.OnHandleInfoSuccess(handleInfoResponse.data)
                // The tag request is subscribed from the io thread this flatMap runs on, and its
                // own failures are not retried either.
                mModel.triggerDealTagM(username, x_token, timeunix)
            }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { mRootView.hideLoading() }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<ApiListResponse<TriggerDealTagResponse>>(mErrorHandler) {
                override fun onNext(t: ApiListResponse<TriggerDealTagResponse>) {
                    // Only status "1" delivers the tag list; any other status shows its message
                    // and no failure callback runs.
                    if (t.status == "1") {
                        mRootView.OnTriggerDealTagSuccess(t.data)
                    } else {
                        mRootView.showMessage(t.message)
                    }
                }

                // Reached when either request fails and also when the handling info's status is
                // not "1", so the tag-failure callback covers handling-info failures too.
                override fun onError(t: Throwable) {
                    super.onError(t)
                    mRootView.OnTriggerDealTagFaild(HttpUtils.getErrorText(t))
                }
            })
    }

    /**
     * Submits the handling of one alarm (POST advancedalarmhistory/handle). Success hands the whole
     * response to the view.
     */
    fun classifyHandleP(username: String, x_token: String, timeunix: String, id: Int, reason: String, remark: String,
                        solution: String, handledBy: String, handledTime: String) {
        // Same pipeline as handleInfoP without the flatMap; the one immediate retry re-sends the
        // whole submission on any error.
        mModel.classifyHandleM(username, x_token, timeunix, id, reason, remark, solution, handledBy, handledTime)
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(1, 0))
            .doOnSubscribe { mRootView.showLoading() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { mRootView.hideLoading() }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<ApiResponse<String>>(mErrorHandler) {
                override fun onNext(response: ApiResponse<String>) {
                    // A non-"1" status only shows the server message; OnclassifyHandleFaild is
                    // kept for thrown errors.
                    if (response.status == "1") {
                        mRootView.OnclassifyHandleSuccess(response)
                    } else {
                        mRootView.showMessage(response.message)
                    }
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    mRootView.OnclassifyHandleFaild(HttpUtils.getErrorText(t))
                }
            })
    }

    // Adds nothing to BasePresenter's teardown; each request already stops with the view's
    // lifecycle through bindToLifecycle.
    override fun onDestroy() {
        super.onDestroy()
    }
}
