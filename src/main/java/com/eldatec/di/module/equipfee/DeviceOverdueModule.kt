/*
 * Provides DeviceOverdueContract's View, fixed at construction, and its Model, a graph-built
 * DeviceOverdueModel, once per ActivityScope component.
 */
package com.eldatec.di.module.equipfee

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.equipfee.DeviceOverdueContract
import com.eldatec.mvp.model.equipfee.DeviceOverdueModel
import dagger.Module
import dagger.Provides

@Module
class DeviceOverdueModule(private val view: DeviceOverdueContract.View) {

    @ActivityScope
    @Provides
    fun provideDeviceOverdueView(): DeviceOverdueContract.View = this.view

    /**
     * Within one component, all requests for the Model receive the same instance.
     */
    @ActivityScope
    @Provides
    fun provideDeviceOverdueModel(model: DeviceOverdueModel): DeviceOverdueContract.Model = model
}
