/*
 * Sends tag data and report queries through the model and turns each answer into a callback on the
 * tag screen. Both methods build the same chain: the model's request runs on the IO scheduler and
 * is retried once, and its result comes back on the main thread. The loading indicator is shown
 * when the subscription starts and hidden when it ends. Status "1" means success, and every status
 * that has no case of its own only shows the server's message. Transport errors go first to the
 * injected RxErrorHandler and then, as readable text, to the method's Faild callback.
 */
package com.eldatec.mvp.presenter.assets.tag

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.assets.tag.TagChartActivityContract
import com.eldatec.mvp.model.entity.UHFUploadSucceesResponse
import com.eldatec.utils.HttpUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay
import javax.inject.Inject

/**
 * NFC/UHF tag data upload (POST nfc/result) and report (GET nfc/report). Same requests as
 * NFCRecordPresenter, for the tag screens' contract, which adds the overwrite question: when the
 * server already holds data for the tag it answers with status "2", the screen asks, and a
 * confirmed upload is sent again with force=1.
 */
@ActivityScope
class TagChartPresenter @Inject
/**
 * Dagger supplies both the model and the view; BasePresenter keeps them as the mModel and
 * mRootView used below.
 */
constructor(model: TagChartActivityContract.Model, rootView: TagChartActivityContract.View) :
        BasePresenter<TagChartActivityContract.Model, TagChartActivityContract.View>(model, rootView) {
    // Filled by field injection after the constructor runs; reading it before injection throws
    // UninitializedPropertyAccessException.
    @Inject
    lateinit var mErrorHandler: RxErrorHandler

    /*
     * 上传标签数据
     */
    fun tagDataP(username: String, x_token: String, timeunix: String, params: Map<String, String>) {
        // The order of steps matters. retryWhen sits above doOnSubscribe, so a retry resubscribes
        // only the request and showLoading runs once. The second subscribeOn puts that showLoading
        // on the main thread, while the request still runs on IO because the first subscribeOn is
        // nearest the source. doFinally runs after completion, error or disposal, so hideLoading
        // always follows. Example: the first attempt fails, RetryWithDelay(1, 0) resends it at
        // once, and if that fails too, onError gets the second error.
        mModel.tagDataM(username, x_token, timeunix, params)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))
                .doOnSubscribe { mRootView.showLoading() }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle<ApiResponse<UHFUploadSucceesResponse>>(mRootView))
                .subscribe(object : ErrorHandleSubscriber<ApiResponse<UHFUploadSucceesResponse>>(mErrorHandler) {
                    override fun onNext(response: ApiResponse<UHFUploadSucceesResponse>) {
                        when (response.status) {
                            "1" -> mRootView.OnTagDataSuccess(response)
                            "2" -> mRootView.OnTagDatacover(response)
                            else -> mRootView.showMessage(response.message)
                        }
                    }

                    override fun onError(t: Throwable) {
                        // super.onError passes the throwable to mErrorHandler before the screen
                        // gets its own text.
                        super.onError(t)
                        mRootView.OnTagDataFaild(HttpUtils.getErrorText(t))
                    }
                })
    }

    /*
     * 标签报表
     */
    fun tagReportP(username: String, x_token: String, timeunix: String, params: Map<String, String>) {
        mModel.tagReportM(username, x_token, timeunix, params)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(1, 0))
                .doOnSubscribe { mRootView.showLoading() }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle<ApiResponse<String>>(mRootView))
                .subscribe(object : ErrorHandleSubscriber<ApiResponse<String>>(mErrorHandler) {
                    override fun onNext(response: ApiResponse<String>) {
                        if (response.status == "1") {
                            // The view receives the whole ApiResponse<String>, not just its data.
                            mRootView.OnTagReportSuccess(response)
                        } else {
                            mRootView.showMessage(response.message)
                        }
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mRootView.OnTagReportFaild(HttpUtils.getErrorText(t))
                    }
                })
    }
}
