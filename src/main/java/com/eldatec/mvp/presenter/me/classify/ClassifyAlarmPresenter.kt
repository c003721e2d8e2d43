/*
 * Fetches a list of ClassifyAlarmResponse items through the contract's model and passes the
 * outcome to the view. advancedAlarmP runs the request on an IO thread and shows a loading
 * indicator on the main thread until the stream ends. It ties the stream to the view's lifecycle.
 * A status of "1" goes to the success callback, any other status to a message, and errors to the
 * failure callback.
 */
package com.eldatec.mvp.presenter.me.classify

import android.app.Application

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.mvp.contract.me.classify.ClassifyAlarmContract
import com.eldatec.mvp.model.entity.ClassifyAlarmResponse
import com.eldatec.utils.HttpUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

@ActivityScope
class ClassifyAlarmPresenter @Inject
constructor(model: ClassifyAlarmContract.Model, rootView: ClassifyAlarmContract.View)
    : BasePresenter<ClassifyAlarmContract.Model, ClassifyAlarmContract.View>(model, rootView) {

    // Handed to ErrorHandleSubscriber so that stream errors reach the shared error handler before
    // the view's failure callback runs.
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
    * @param params 必填
     */
    fun advancedAlarmP(username:String,x_token:String,timeunix:String,params: Map<String, String>){
        mModel.advancedAlarmM(username,x_token,timeunix,params)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1,0))
                .doOnSubscribe { mRootView.showLoading() }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object :ErrorHandleSubscriber<ApiListResponse<ClassifyAlarmResponse>>(mErrorHandler){
                    override fun onNext(t: ApiListResponse<ClassifyAlarmResponse>) {
                        // Only the exact string "1" counts as success; any other status shows the
                        // server message and leaves data unused.
                        if (t.status== "1"){
                            mRootView.OnAdvancedAlarmSuccess(t.data)
                        }else{
                            mRootView.showMessage(t.message)
                        }
                    }
                    override fun onError(t: Throwable) {
                        super.onError(t)
                        // Runs after the shared handler has seen the error and turns the throwable
                        // into text for the view.
                        mRootView.OnAdvancedAlarmFaild(HttpUtils.getErrorText(t))
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
