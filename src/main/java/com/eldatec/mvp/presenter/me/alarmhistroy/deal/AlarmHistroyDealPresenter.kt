/*
 * Serves the alarm handling screen with two independent requests: one loads the deal tags to
 * choose from, and the other submits the handling of one alarm. Each method builds its own chain,
 * so the two can run in any order or at the same time. Each brackets its own request with
 * showLoading and hideLoading. Status "1" reaches the method's success callback, and other
 * statuses only show the server's message. Transport errors go to the injected error handler and
 * then to the matching Faild callback.
 */
package com.eldatec.mvp.presenter.me.alarmhistroy.deal

import android.app.Application

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.me.alarmhistroy.deal.AlarmHistroyDealContract
import com.eldatec.mvp.model.entity.TriggerDealTagResponse
import com.eldatec.utils.HttpUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

/**
 * 历史告警处理
 */
@ActivityScope
class AlarmHistroyDealPresenter @Inject
constructor(model: AlarmHistroyDealContract.Model, rootView: AlarmHistroyDealContract.View) :
    BasePresenter<AlarmHistroyDealContract.Model, AlarmHistroyDealContract.View>(model, rootView) {
    // Filled by field injection after construction; both methods pass it to their
    // ErrorHandleSubscriber.
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var mImageLoader: ImageLoader
    @Inject
    lateinit var mApplication: Application

    // The deal tags the user picks from (GET triggerdealtag/all).
    fun triggerDealTagP(username: String, apiMd5Key: String, time: String) {
        // The request runs on IO with one retry that does not repeat showLoading. Results, and
        // hideLoading through doFinally, arrive on the main thread.
        mModel.triggerDealTagM(username, apiMd5Key, time)
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(1, 0))
            .doOnSubscribe { mRootView.showLoading() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { mRootView.hideLoading() }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<ApiListResponse<TriggerDealTagResponse>>(mErrorHandler) {
                // Here t is the response, an ApiListResponse whose data is the tag list. The t in
                // onError below is a different parameter, the throwable.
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

    // Marks one alarm as handled with the chosen deal tag, remark and solution
    // (PUT triggerhistory/deal/{id}). Success hands the whole response to the view.
    fun triggerHistoryDealP(username: String, apiMd5Key: String, time: String, deal: String, alarmId: Int,
                            remark: String, solution: String) {
        // This method takes deal before alarmId, while triggerHistoryDealM takes alarmId before
        // deal. Since deal is a String and alarmId an Int, mixing those two fails to compile.
        // remark and solution are both Strings, so swapping them would compile without error.
        mModel.triggerHistoryDealM(username, apiMd5Key, time, alarmId, deal, remark, solution)
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(1, 0))
            .doOnSubscribe { mRootView.showLoading() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { mRootView.hideLoading() }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<ApiResponse<Any>>(mErrorHandler) {
                override fun onNext(response: ApiResponse<Any>) {
                    // Success passes the whole ApiResponse<Any>, not its data. A status other than
                    // "1" shows the message and does not call OnTriggerHistoryDealFaild.
                    if (response.status == "1") {
                        mRootView.OnTriggerHistoryDealSuccess(response)
                    } else {
                        mRootView.showMessage(response.message)
                    }
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    mRootView.OnTriggerHistoryDealFaild(HttpUtils.getErrorText(t))
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
