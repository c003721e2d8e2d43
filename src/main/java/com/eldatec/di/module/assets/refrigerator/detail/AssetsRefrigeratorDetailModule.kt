/*
 * Dagger module that supplies the AssetsRefrigeratorDetailContract view handed to its constructor
 * and an AssetsRefrigeratorDetailModel drawn from the graph, cached once per ActivityScope
 * component.
 */
package com.eldatec.di.module.assets.refrigerator.detail

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.assets.refrigerator.detail.AssetsRefrigeratorDetailContract
import com.eldatec.mvp.model.assets.refrigerator.detail.AssetsRefrigeratorDetailModel
import dagger.Module
import dagger.Provides

@Module
class AssetsRefrigeratorDetailModule(private val view: AssetsRefrigeratorDetailContract.View) {

    @ActivityScope
    @Provides
    fun provideAssetsRefrigeratorDetailView(): AssetsRefrigeratorDetailContract.View = this.view

    /**
     * Dagger constructs the AssetsRefrigeratorDetailModel argument, and the graph fails to compile
     * if it cannot, so this method only narrows the model to the Model interface.
     */
    @ActivityScope
    @Provides
    fun provideAssetsRefrigeratorDetailModel(model: AssetsRefrigeratorDetailModel): AssetsRefrigeratorDetailContract.Model = model
}
