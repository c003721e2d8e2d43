/*
 * Holds the injected framework services for a FragmentScope component and adds nothing beyond the
 * base presenter's teardown.
 */
package com.eldatec.mvp.presenter.assets

import android.app.Application
import com.jess.arms.di.scope.FragmentScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.eldatec.mvp.contract.assets.AssetsContract
import javax.inject.Inject
import me.jessyan.rxerrorhandler.core.RxErrorHandler

/**
 * The assets tab is only a menu, so this presenter makes no requests of its own.
 */
@FragmentScope
class AssetsPresenter @Inject constructor(model: AssetsContract.Model, rootView: AssetsContract.View) :
        BasePresenter<AssetsContract.Model, AssetsContract.View>(model, rootView) {
    /**
     * Dagger sets these after the constructor runs; reading one earlier throws.
     */
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var mImageLoader: ImageLoader
    @Inject
    lateinit var mApplication: Application

    /**
     * Nothing beyond the base presenter's teardown runs here.
     */
    override fun onDestroy() {
        super.onDestroy()
    }
}
