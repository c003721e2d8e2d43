/*
 * Binds AssetsBoxUnityContract's View to the object given at construction and its Model to
 * AssetsBoxUnityModel, each held once per ActivityScope component.
 */
package com.eldatec.di.module.assets.box.unity

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.assets.box.unity.AssetsBoxUnityContract
import com.eldatec.mvp.model.assets.box.unity.AssetsBoxUnityModel
import dagger.Module
import dagger.Provides

@Module
class AssetsBoxUnityModule(private val view: AssetsBoxUnityContract.View) {

    /**
     * The view already exists when this module is built, so it must be passed in.
     */
    @ActivityScope
    @Provides
    fun provideAssetsBoxUnityView(): AssetsBoxUnityContract.View = this.view

    @ActivityScope
    @Provides
    fun provideAssetsBoxUnityModel(model: AssetsBoxUnityModel): AssetsBoxUnityContract.Model = model
}
