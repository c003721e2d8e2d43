/*
 * Fetches a list of TriggerDealTagResponse items and gives them to the view. triggerDealTagP
 * subscribes to the model request on an IO thread. It shows loading on the main thread when the
 * subscription starts and hides it when the stream ends, and it binds disposal to the view's
 * lifecycle. Each response is then split three ways: data on status "1", the server message on any
 * other status, and error text on failure.
 */
package com.eldatec.mvp.presenter.me.classify

import android.app.Application

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.mvp.contract.me.classify.ClassifyAlarmTypeContract
import com.eldatec.mvp.model.entity.TriggerDealTagResponse
import com.eldatec.utils.HttpUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

@ActivityScope
class ClassifyAlarmTypePresenter @Inject
constructor(model: ClassifyAlarmTypeContract.Model, rootView: ClassifyAlarmTypeContract.View)
    : BasePresenter<ClassifyAlarmTypeContract.Model, ClassifyAlarmTypeContract.View>(model, rootView) {

    // Passed into ErrorHandleSubscriber, which forwards stream errors to it before onError
    // continues.
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var mImageLoader: ImageLoader
    @Inject
    lateinit var mApplication: Application

    /**
    * @param username 必填
    * @param x_token 必填
    * @param timeunix 必填
     */
    fun triggerDealTagP(username:String,x_token:String,timeunix:String){
        mModel.triggerDealTagM(username,x_token,timeunix)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1,0))
                .doOnSubscribe { mRootView.showLoading() }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object :ErrorHandleSubscriber<ApiListResponse<TriggerDealTagResponse>>(mErrorHandler){
                    override fun onNext(t: ApiListResponse<TriggerDealTagResponse>) {
                        // Status is compared as a string; only "1" delivers data to the view.
                        if (t.status== "1"){
                            mRootView.OnTriggerDealTagSuccess(t.data)
                        }else{
                            mRootView.showMessage(t.message)
                        }
                    }
                    override fun onError(t: Throwable) {
                        // The super call lets the shared handler process the error first; the view
                        // then receives readable failure text.
                        super.onError(t)
                        mRootView.OnTriggerDealTagFaild(HttpUtils.getErrorText(t))
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
