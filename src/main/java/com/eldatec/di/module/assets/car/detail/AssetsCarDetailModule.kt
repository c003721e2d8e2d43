/*
 * Dagger module exposing the view held from construction and an AssetsCarDetailModel as
 * AssetsCarDetailContract's View and Model, once per ActivityScope component.
 */
package com.eldatec.di.module.assets.car.detail

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.assets.car.detail.AssetsCarDetailContract
import com.eldatec.mvp.model.assets.car.detail.AssetsCarDetailModel
import dagger.Module
import dagger.Provides

@Module
class AssetsCarDetailModule(private val view: AssetsCarDetailContract.View) {

    @ActivityScope
    @Provides
    fun provideAssetsCarDetailView(): AssetsCarDetailContract.View = this.view

    /**
     * AssetsCarDetailModel must be buildable by Dagger for this to resolve.
     */
    @ActivityScope
    @Provides
    fun provideAssetsCarDetailModel(model: AssetsCarDetailModel): AssetsCarDetailContract.Model = model
}
