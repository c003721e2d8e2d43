/*
 * Both providers carry FragmentScope, so this module can only be installed in a FragmentScope
 * component, and each binding is then created once per component.
 */
package com.eldatec.di.module.equip

import com.jess.arms.di.scope.FragmentScope
import com.eldatec.mvp.contract.equip.EquipContract
import com.eldatec.mvp.model.equip.EquipModel
import dagger.Module
import dagger.Provides

/**
 * Binds the Equip view handed in by its screen and EquipModel for EquipPresenter.
 * FragmentScope, the scope of the component that uses it.
 */
@Module
class EquipModule(private val view: EquipContract.View) {

    @FragmentScope
    @Provides
    fun provideEquipView(): EquipContract.View = view

    /**
     * EquipModel comes from the graph, and any injection of EquipContract.Model receives that
     * scoped instance.
     */
    @FragmentScope
    @Provides
    fun provideEquipModel(model: EquipModel): EquipContract.Model = model
}
