/*
 * Exposes the view passed in at construction and an EquipDetailModel as EquipDetailContract's View
 * and Model, each held once per ActivityScope component.
 */
package com.eldatec.di.module.equip.detail

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.equip.detail.EquipDetailContract
import com.eldatec.mvp.model.equip.detail.EquipDetailModel
import dagger.Module
import dagger.Provides

@Module
class EquipDetailModule(private val view: EquipDetailContract.View) {

    @ActivityScope
    @Provides
    fun provideEquipDetailView(): EquipDetailContract.View = this.view

    /**
     * EquipDetailModel must be constructible by Dagger for this binding to resolve.
     */
    @ActivityScope
    @Provides
    fun provideEquipDetailModel(model: EquipDetailModel): EquipDetailContract.Model = model
}
