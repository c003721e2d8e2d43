/*
 * Loads box asset data for an activity-scoped view: assetsBoxP asks the model for it with the user
 * name, token, timestamp and query parameters, runs the request on the io scheduler and reports
 * back to the view on the main thread. A loading indicator shows from subscription until the
 * stream ends or is disposed, and the stream is bound to the view's lifecycle. A status of "1"
 * counts as success; any other status shows the server message, and request errors go both to the
 * shared RxErrorHandler and to the view's failure callback.
 */
package com.eldatec.mvp.presenter.assets.box

import android.app.Application
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.assets.box.AssetsBoxContract
import com.eldatec.mvp.model.entity.AssetsBoxResponse
import com.eldatec.utils.HttpUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay
import javax.inject.Inject

@ActivityScope
class AssetsBoxPresenter @Inject
constructor(model: AssetsBoxContract.Model, rootView: AssetsBoxContract.View) :
        BasePresenter<AssetsBoxContract.Model, AssetsBoxContract.View>(model, rootView) {
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mApplication: Application
    @Inject
    lateinit var mImageLoader: ImageLoader
    @Inject
    lateinit var mAppManager: AppManager

    fun assetsBoxP(username: String, x_token: String, timeunix: String,params:Map<String,String>) {

        // The first subscribeOn picks the request thread; the later subscribeOn(mainThread) only
        // moves doOnSubscribe, so showLoading runs on the UI thread. A failing request is retried
        // once with no delay before onError is reached.
        mModel.assetsBoxM(username, x_token, timeunix,params)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))//遇到错误时重试,第一个参数为重试几次,第二个参数为重试的间隔
                .doOnSubscribe { disposable ->
                    mRootView.showLoading()//显示加载进度条
                }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    //请求结束或页面销毁时隐藏加载进度条
                    mRootView.hideLoading()
                }
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<ApiResponse<AssetsBoxResponse>>(mErrorHandler) {
                    override fun onNext(response: ApiResponse<AssetsBoxResponse>) {
                        // Success is decided by the body's status string, not the HTTP code, so a
                        // reply with status "0" still arrives here and goes to showMessage.
                        if (response.status == "1") {
                            mRootView.OnAssetsBoxSuccess(response.data!!)
                        } else {
                            mRootView.showMessage(response.message)
                        }
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mRootView.OnAssetsBoxFaild(HttpUtils.getErrorText(t))
                    }

                })

    }
    override fun onDestroy() {
        super.onDestroy()
    }
}
