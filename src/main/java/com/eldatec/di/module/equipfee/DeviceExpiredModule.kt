/*
 * Dagger module pairing the DeviceExpiredContract view supplied to its constructor with a
 * DeviceExpiredModel, both bound to contract interfaces in an ActivityScope component.
 */
package com.eldatec.di.module.equipfee

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.equipfee.DeviceExpiredContract
import com.eldatec.mvp.model.equipfee.DeviceExpiredModel
import dagger.Module
import dagger.Provides

@Module
class DeviceExpiredModule(private val view: DeviceExpiredContract.View) {

    @ActivityScope
    @Provides
    fun provideDeviceExpiredView(): DeviceExpiredContract.View = this.view

    /**
     * Consumers inject only the Model interface, never DeviceExpiredModel directly.
     */
    @ActivityScope
    @Provides
    fun provideDeviceExpiredModel(model: DeviceExpiredModel): DeviceExpiredContract.Model = model
}
