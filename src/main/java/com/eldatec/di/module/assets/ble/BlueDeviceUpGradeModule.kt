/*
 * Activity-scoped module for the upgrade contract; it returns the view given at construction and
 * binds the injected BlueDeviceUpGradeModel to the contract's Model.
 */
package com.eldatec.di.module.assets.ble

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.assets.ble.BlueDeviceUpGradeContract
import com.eldatec.mvp.model.assets.ble.BlueDeviceUpGradeModel
import dagger.Module
import dagger.Provides

@Module
class BlueDeviceUpGradeModule(private val view: BlueDeviceUpGradeContract.View)
{
    @ActivityScope
    @Provides
    fun provideBlueDeviceUpGradeView(): BlueDeviceUpGradeContract.View = this.view

    /**
     * Because of the scope, repeated requests within one component reuse the same model instance
     * instead of building a new one.
     */
    @ActivityScope
    @Provides
    fun provideBlueDeviceUpGradeModel(model: BlueDeviceUpGradeModel): BlueDeviceUpGradeContract.Model = model
}
