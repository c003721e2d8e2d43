/*
 * Hands AssetsCarContract's View, given at construction, and its Model, an AssetsCarModel from the
 * graph, to an ActivityScope component.
 */
package com.eldatec.di.module.assets.car

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.assets.car.AssetsCarContract
import com.eldatec.mvp.model.assets.car.AssetsCarModel
import dagger.Module
import dagger.Provides

@Module
class AssetsCarModule(private val view: AssetsCarContract.View) {

    @ActivityScope
    @Provides
    fun provideAssetsCarView(): AssetsCarContract.View = this.view

    /**
     * The concrete model is reached only through the interface.
     */
    @ActivityScope
    @Provides
    fun provideAssetsCarModel(model: AssetsCarModel): AssetsCarContract.Model = model
}
