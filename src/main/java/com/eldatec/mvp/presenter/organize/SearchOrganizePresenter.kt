/*
 * Presenter for the organization search screen; it keeps its model and view, gets four helpers by
 * field injection and adds no behaviour to BasePresenter.
 */
package com.eldatec.mvp.presenter.organize

import android.app.Application
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.eldatec.mvp.contract.organize.SearchOrganizeContract
import javax.inject.Inject
import me.jessyan.rxerrorhandler.core.RxErrorHandler

/**
 * The organization tree is a web page, so this presenter makes no requests of its own.
 */
@ActivityScope
class SearchOrganizePresenter @Inject constructor(model: SearchOrganizeContract.Model, rootView: SearchOrganizeContract.View) :
        BasePresenter<SearchOrganizeContract.Model, SearchOrganizeContract.View>(model, rootView) {
    /**
     * These lateinit fields are filled by Dagger only after construction, so reading one earlier
     * throws.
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
     * Defers teardown entirely to BasePresenter.
     */
    override fun onDestroy() {
        super.onDestroy()
    }
}
