/*
 * Module for the device data contract: it returns the view passed to its constructor and exposes
 * the injected BlueDeviceDataActivityModel as the Model interface, each cached per activity-scoped
 * component.
 */
package com.eldatec.di.module.assets.ble

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.assets.ble.BlueDeviceDataContract
import com.eldatec.mvp.model.assets.ble.BlueDeviceDataActivityModel
import dagger.Module
import dagger.Provides

@Module
class BlueDeviceDataModule(private val view: BlueDeviceDataContract.View)
{

    @ActivityScope
    @Provides
    fun provideBlueDeviceDataView(): BlueDeviceDataContract.View = this.view

    /**
     * Presenters ask for the contract interface, so the concrete model class stays hidden behind
     * this binding.
     */
    @ActivityScope
    @Provides
    fun provideBlueDeviceDataModel(model: BlueDeviceDataActivityModel): BlueDeviceDataContract.Model = model
}
