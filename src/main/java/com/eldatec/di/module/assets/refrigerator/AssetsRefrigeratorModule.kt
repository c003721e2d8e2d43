/*
 * Binds AssetsRefrigeratorContract's View to the constructor's view and its Model to an
 * AssetsRefrigeratorModel from the graph, cached once per ActivityScope component.
 */
package com.eldatec.di.module.assets.refrigerator

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.assets.refrigerator.AssetsRefrigeratorContract
import com.eldatec.mvp.model.assets.refrigerator.AssetsRefrigeratorModel
import dagger.Module
import dagger.Provides

@Module
class AssetsRefrigeratorModule(private val view: AssetsRefrigeratorContract.View) {

    @ActivityScope
    @Provides
    fun provideAssetsRefrigeratorView(): AssetsRefrigeratorContract.View = this.view

    /**
     * Requests for the Model interface all get this one scoped instance.
     */
    @ActivityScope
    @Provides
    fun provideAssetsRefrigeratorModel(model: AssetsRefrigeratorModel): AssetsRefrigeratorContract.Model = model
}
