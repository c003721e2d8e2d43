/*
 * Hands AssetsStoreDetailContract's View, fixed at construction, and its Model, an
 * AssetsStoreDetailModel that Dagger builds, to an ActivityScope component.
 */
package com.eldatec.di.module.assets.store.detail

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.assets.store.detail.AssetsStoreDetailContract
import com.eldatec.mvp.model.assets.store.detail.AssetsStoreDetailModel
import dagger.Module
import dagger.Provides

@Module
class AssetsStoreDetailModule(private val view: AssetsStoreDetailContract.View) {

    @ActivityScope
    @Provides
    fun provideAssetsStoreDetailView(): AssetsStoreDetailContract.View = this.view

    /**
     * Scoping makes every request within one component share this model.
     */
    @ActivityScope
    @Provides
    fun provideAssetsStoreDetailModel(model: AssetsStoreDetailModel): AssetsStoreDetailContract.Model = model
}
