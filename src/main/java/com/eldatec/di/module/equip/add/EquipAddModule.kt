/*
 * Used by EquipAddComponent, it gives AddDeviceActivity's graph the EquipAddContract view supplied
 * at construction and an EquipAddModel built by Dagger.
 */
package com.eldatec.di.module.equip.add

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.equip.add.EquipAddContract
import com.eldatec.mvp.model.equip.add.EquipAddModel
import dagger.Module
import dagger.Provides

@Module
class EquipAddModule(private val view: EquipAddContract.View) {

    @ActivityScope
    @Provides
    fun provideEquipAddView(): EquipAddContract.View = this.view

    /**
     * The model is shared across the activity scope.
     */
    @ActivityScope
    @Provides
    fun provideEquipAddModel(model: EquipAddModel): EquipAddContract.Model = model
}
