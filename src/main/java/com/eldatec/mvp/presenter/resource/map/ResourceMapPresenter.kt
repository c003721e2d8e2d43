/*
 * Presenter for the resource map screen, scoped to its activity; it holds the injected error
 * handler, app manager, application and image loader, and starts no requests of its own.
 */
package com.eldatec.mvp.presenter.resource.map

import android.app.Application
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.eldatec.mvp.contract.resource.map.ResourceMapContract
import javax.inject.Inject
import me.jessyan.rxerrorhandler.core.RxErrorHandler

@ActivityScope
class ResourceMapPresenter
@Inject
constructor(model: ResourceMapContract.Model, rootView: ResourceMapContract.View) : BasePresenter<ResourceMapContract.Model, ResourceMapContract.View>(model, rootView) {

    @Inject
    lateinit var mErrorHandler: RxErrorHandler

    @Inject
    lateinit var mAppManager: AppManager

    @Inject
    lateinit var mApplication: Application

    @Inject
    lateinit var mImageLoader: ImageLoader

    // Adds nothing to BasePresenter's teardown.
    override fun onDestroy() {
        super.onDestroy()
    }
}
