/*
 * Dagger module for an ActivityScope graph that exposes the view passed to its constructor and an
 * AssetsBoxDetailModel under the AssetsBoxDetailContract interfaces.
 */
package com.eldatec.di.module.assets.box.detail

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.assets.box.detail.AssetsBoxDetailContract
import com.eldatec.mvp.model.assets.box.detail.AssetsBoxDetailModel
import dagger.Module
import dagger.Provides

@Module
class AssetsBoxDetailModule(private val view: AssetsBoxDetailContract.View) {

    @ActivityScope
    @Provides
    fun provideAssetsBoxDetailView(): AssetsBoxDetailContract.View = this.view

    /**
     * Dagger builds AssetsBoxDetailModel itself, and consumers see only the Model interface.
     */
    @ActivityScope
    @Provides
    fun provideAssetsBoxDetailModel(model: AssetsBoxDetailModel): AssetsBoxDetailContract.Model = model
}
