/*
 * Loads and saves the edit form of one box asset. coldCaBoxEditInfoP chains two requests: it
 * fetches the box's current values, hands them to the view, and only then fetches the organization
 * list. The view therefore gets the box data before the organizations. colddBoxEditPutP sends the
 * edited fields as a map, shows a loading indicator while it runs, and reports success, the server
 * message or failure text. Both methods treat a status of "1" as success.
 */
package com.eldatec.mvp.presenter.assets.box.edit

import android.app.Application
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.assets.box.edit.AssetsBoxEditContract
import com.eldatec.mvp.model.entity.OrganizeResponse
import com.eldatec.utils.HttpUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

@ActivityScope
class AssetsBoxEditPresenter @Inject
constructor(model: AssetsBoxEditContract.Model, rootView: AssetsBoxEditContract.View
) : BasePresenter<AssetsBoxEditContract.Model, AssetsBoxEditContract.View>(model, rootView) {
    @Inject
    lateinit var mErrorHandler: RxErrorHandler

    @Inject
    lateinit var mApplication: Application

    @Inject
    lateinit var mImageLoader: ImageLoader

    @Inject
    lateinit var mAppManager: AppManager

    // Unlike the save, this chain shows no loading indicator.
    fun coldCaBoxEditInfoP(username: String, x_token: String, timeunix: String, id: Int) {
        // retryWhen sits before the flatMap, so only the box request is retried; a status error
        // thrown below or a failed organization request is not retried.
        val observable = mModel.coldBoxEditInfoM(username, x_token, timeunix, id)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0)) //遇到错误时重试,第一个参数为重试几次,第二个参数为重试的间隔
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .flatMap { coldBoxEditResponse ->
                    if (coldBoxEditResponse.status == "1") {
                        mRootView.OnColdBoxEditInfoSuccess(coldBoxEditResponse.data)
                    } else {
                        // Throwing stops the chain before the organization request starts. The box
                        // message then reaches OnOrganizeFaild through onError instead of
                        // showMessage.
                        throw Exception(coldBoxEditResponse.message)
                    }
                    // The flatMap returns this second request, so onNext below receives the
                    // organization reply, not the box reply.
                    mModel.organizeM(username, x_token, timeunix)
                }.subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
        observable.subscribe(object : ErrorHandleSubscriber<ApiListResponse<OrganizeResponse>>(mErrorHandler) {
            override fun onNext(response: ApiListResponse<OrganizeResponse>) {
                if (response.status == "1") {
                    mRootView.OnOrganizeSuccess(response)
                } else {
                    mRootView.showMessage(response.message) //错误信息
                }
            }

            override fun onError(t: Throwable) {
                super.onError(t)
                mRootView.OnOrganizeFaild(HttpUtils.getErrorText(t))
            }
        })
    }

    fun colddBoxEditPutP(username: String, x_token: String, timeunix: String, id: Int, params: Map<String, String>) {
        // The threading is the same as in the detail load: the request runs on io, while the
        // indicator and the callbacks run on the main thread. doFinally hides the indicator after
        // success, error or disposal.
        val observable = mModel.coldBoxEditPutM(username, x_token, timeunix, id, params)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0)) //遇到错误时重试,第一个参数为重试几次,第二个参数为重试的间隔
                .doOnSubscribe { mRootView.showLoading() } //显示进度条
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() } //隐藏进度条
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
        // The reply body is typed Any?, so only status and message are read before the whole
        // response goes to the view.
        observable.subscribe(object : ErrorHandleSubscriber<ApiResponse<Any?>>(mErrorHandler) {
            override fun onNext(deviceResponse: ApiResponse<Any?>) {
                if (deviceResponse.status == "1") {
                    mRootView.OnColdBoxEditPutSuccess(deviceResponse)
                } else {
                    mRootView.showMessage(deviceResponse.message) //错误信息
                }
            }

            override fun onError(t: Throwable) {
                super.onError(t)
                mRootView.OnColdBoAEditPutFaild(HttpUtils.getErrorText(t))
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
