/*
 * Presenter for the add-device screen, built by the dependency injector with its model and view;
 * it holds the injected error handler, app manager, image loader and application but does not yet
 * make any requests.
 */
package com.eldatec.mvp.presenter.home.add

import android.app.Application
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.eldatec.mvp.contract.home.add.AddDeviceContract
import javax.inject.Inject
import me.jessyan.rxerrorhandler.core.RxErrorHandler

@ActivityScope
class AddDevicePresenter @Inject constructor(model: AddDeviceContract.Model, rootView: AddDeviceContract.View)
    : BasePresenter<AddDeviceContract.Model, AddDeviceContract.View>(model, rootView) {
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var mImageLoader: ImageLoader
    @Inject
    lateinit var mApplication: Application


    /**
     * Only defers to the base class teardown, because this class holds nothing of its own to
     * release.
     */
    override fun onDestroy() {
        super.onDestroy()
    }
}
