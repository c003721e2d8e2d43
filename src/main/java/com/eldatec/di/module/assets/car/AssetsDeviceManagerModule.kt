/*
 * Supplies an ActivityScope component with the AssetsDeviceManagerContract view passed to the
 * constructor and an AssetsDeviceManagerModel that Dagger builds, each bound to its contract
 * interface.
 */
package com.eldatec.di.module.assets.car

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.assets.car.AssetsDeviceManagerContract
import com.eldatec.mvp.model.assets.car.AssetsDeviceManagerModel
import dagger.Module
import dagger.Provides

@Module
class AssetsDeviceManagerModule(private val view: AssetsDeviceManagerContract.View) {

    @ActivityScope
    @Provides
    fun provideAssetsDeviceManagerView(): AssetsDeviceManagerContract.View = this.view

    /**
     * Scoped, so every injection in one component shares a single model.
     */
    @ActivityScope
    @Provides
    fun provideAssetsDeviceManagerModel(model: AssetsDeviceManagerModel): AssetsDeviceManagerContract.Model = model
}
