/*
 * Loads a refrigerator record for editing, fetches the organization structure and the models for a
 * brand, and submits edits, passing each result to the view. Every method builds the same Rx chain
 * around a model call. The request runs on the io scheduler and is retried once. A loading
 * indicator is shown on subscribe and hidden on finish, results are delivered on the main thread,
 * and the chain is bound to the view's lifecycle. A status of "1" means success; any other status
 * only shows the server message. A successful detail load starts the organization request and, if
 * a brand is set, the model request, so several loading indicators may overlap.
 */
package com.eldatec.mvp.presenter.assets.refrigerator.edit

import android.app.Application

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.assets.refrigerator.edit.AssetsRefrigeratorEditContract
import com.eldatec.mvp.model.entity.OrganizeResponse
import com.eldatec.mvp.model.entity.RefrigeratorEditResponse
import com.eldatec.mvp.model.entity.RefrigeratorModelResponse
import com.eldatec.utils.HttpUtils
import com.eldatec.utils.LogUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

/**
 * Activity-scoped presenter; the model and view come through the injected constructor, and the
 * view is reached through mRootView.
 */
@ActivityScope
class AssetsRefrigeratorEditPresenter
@Inject
constructor(model: AssetsRefrigeratorEditContract.Model, rootView: AssetsRefrigeratorEditContract.View) : BasePresenter<AssetsRefrigeratorEditContract.Model, AssetsRefrigeratorEditContract.View>(model, rootView) {
    // Passed to every ErrorHandleSubscriber, so each transport failure goes through this shared
    // handler before the view's own failure callback runs.
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mApplication: Application
    @Inject
    lateinit var mImageLoader: ImageLoader
    @Inject
    lateinit var mAppManager: AppManager

    //查询详情
    fun coldRefrigeratorEditInfoP(username: String, x_token: String, timeunix: String, id: Int) {
        // RetryWithDelay(1, 0) resubscribes to the model call once, with no delay, after an error.
        // doOnSubscribe sits downstream of retryWhen, so showLoading runs once and not again on
        // the retry. The later subscribeOn(mainThread) makes that showLoading call run on the main
        // thread. doFinally hides the indicator after completion, error or disposal.
        var observable: Observable<ApiResponse<RefrigeratorEditResponse>> = mModel.coldRefrigeratorEditInfoM(username, x_token, timeunix, id)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))
                .doOnSubscribe { mRootView.showLoading() }
                .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
        observable.subscribe(
                object : ErrorHandleSubscriber<ApiResponse<RefrigeratorEditResponse>>(mErrorHandler) {
                    override fun onNext(response: ApiResponse<RefrigeratorEditResponse>) {

                        // Only the string "1" counts as success; any other status, including null,
                        // takes the else branch.
                        if (response?.status == "1") {
                            // The view receives the detail data before the follow-up requests
                            // start, so its fields are filled before the organization and model
                            // results arrive.
                            mRootView.OnColdRefrigeratorEditInfoSuccess(response!!.data)
                            val data = response!!.data
                            val brands = data?.coldrefrigerator?.brands
                            //获取组织结构信息
                            organizeP(username, x_token, timeunix)
                            // Models are only requested when the record has a brand. For example,
                            // a brands value of null or "" skips the request, while "A" loads the
                            // models for "A".
                            if (brands != null && brands != "") {
                                coldRefrigeratorGetModelP(username, x_token, timeunix, brands)
                            }
                        } else {
                            // On a failed status the view gets only a message, no failure
                            // callback, and no follow-up requests are made.
                            mRootView.showMessage(response.message)
                        }
                    }

                    override fun onError(t: Throwable) {
                        // Calling super first hands the throwable to the RxErrorHandler; the view
                        // then gets readable text from HttpUtils.getErrorText.
                        super.onError(t)
                        mRootView.OnColdRefrigeratorEditInfoFaild(HttpUtils.getErrorText(t!!))
                    }
                }
        )
    }

    //查询组织结构信息
    fun organizeP(username: String, x_token: String, timeunix: String) {
        var observable: Observable<ApiListResponse<OrganizeResponse>> = mModel.organizeM(username, x_token, timeunix)
                .subscribeOn(Schedulers.io()).retryWhen(RetryWithDelay(1, 0))
                .doOnSubscribe { mRootView.showLoading() }
                .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))

        // A success passes the whole list response to the view, not only its data.
        observable.subscribe(object : ErrorHandleSubscriber<ApiListResponse<OrganizeResponse>>(mErrorHandler) {
            override fun onNext(response: ApiListResponse<OrganizeResponse>) {
                if (response?.status == "1") {
                    mRootView.OnOrganizeSuccess(response)
                } else {
                    mRootView.showMessage(response.message)
                }
            }

            override fun onError(t: Throwable) {
                super.onError(t)
                // The raw throwable is logged before the view gets the readable error text.
                LogUtil.e("t:" + t)
                mRootView.OnOrganizeFaild(HttpUtils.getErrorText(t!!))
            }
        })
    }

    //冰箱根据品牌查询型号数据
    fun coldRefrigeratorGetModelP(username: String, x_token: String, timeunix: String, brands: String) {
        // Called from the detail load with that record's brands. It uses the same model call as
        // refrigeratorGetModelP below. The two differ only in the view callbacks they trigger.
        var observable: Observable<ApiResponse<RefrigeratorModelResponse>> = mModel.coldRefrigeratorBrandModelM(username, x_token, timeunix, brands)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))
                .doOnSubscribe { mRootView.showLoading() }
                .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))

        observable.subscribe(
                object : ErrorHandleSubscriber<ApiResponse<RefrigeratorModelResponse>>(mErrorHandler) {
                    override fun onNext(response: ApiResponse<RefrigeratorModelResponse>) {

                        if (response?.status == "1") {
                            mRootView.OnColdRefrigeratorBrandModelSuccess(response!!.data)
                        } else {
                            mRootView.showMessage(response.message)
                        }
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mRootView.OnColdRefrigeratorBrandModelFaild(HttpUtils.getErrorText(t!!))
                    }
                }
        )
    }

    //根据品牌查询型号数据
    fun refrigeratorGetModelP(username: String, x_token: String, timeunix: String, brands: String) {
        // Same request and chain as coldRefrigeratorGetModelP, but it reports through
        // OnRefrigeratorBrandModelSuccess and OnRefrigeratorBrandModelFaild, keeping these results
        // apart from the brand-triggered load.
        var observable: Observable<ApiResponse<RefrigeratorModelResponse>> = mModel.coldRefrigeratorBrandModelM(username, x_token, timeunix, brands)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))
                .doOnSubscribe { mRootView.showLoading() }
                .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))

        observable.subscribe(
                object : ErrorHandleSubscriber<ApiResponse<RefrigeratorModelResponse>>(mErrorHandler) {
                    override fun onNext(response: ApiResponse<RefrigeratorModelResponse>) {

                        if (response?.status == "1") {
                            mRootView.OnRefrigeratorBrandModelSuccess(response!!.data)
                        } else {
                            mRootView.showMessage(response.message)
                        }
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mRootView.OnRefrigeratorBrandModelFaild(HttpUtils.getErrorText(t!!))
                    }
                }
        )
    }

    //编辑新增冰箱
    fun coldRefrigeratorEditPutP(username: String, x_token: String, timeunix: String, id: Int, params: Map<String, String>) {
        // Sends the record id and the edited form fields as a string map. The response body type
        // is Any, so only status and message are checked here.
        var observable: Observable<ApiResponse<Any>> = mModel.coldRefrigeratorEditPutM(username, x_token, timeunix, id, params)
                .subscribeOn(Schedulers.io()).retryWhen(RetryWithDelay(1, 0))
                .doOnSubscribe { mRootView.showLoading() }
                .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
        observable.subscribe(
                object : ErrorHandleSubscriber<ApiResponse<Any>>(mErrorHandler) {
                    override fun onNext(response: ApiResponse<Any>) {
                        if (response?.status == "1") {
                            // The full response, not just its data, is passed to the view on
                            // success.
                            mRootView.OnColdRefrigeratorEditPutSuccess(response)

                        } else {
                            mRootView.showMessage(response.message)
                        }
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mRootView.OnColdRefrigeratorEditPutFaild(HttpUtils.getErrorText(t!!))
                    }
                }
        )
    }

    // Only delegates to the base class; running requests end through the lifecycle binding on each
    // chain.
    override fun onDestroy() {
        super.onDestroy()
    }
}
