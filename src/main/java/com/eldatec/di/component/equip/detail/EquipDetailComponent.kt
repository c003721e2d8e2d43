/*
 * Dagger component that fills the equipment detail activity's @Inject members from its module and
 * AppComponent.
 */
package com.eldatec.di.component.equip.detail

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.equip.detail.EquipDetailModule
import com.eldatec.mvp.ui.activity.equip.detail.EquipDetailActivity
import dagger.Component

@ActivityScope
@Component(modules = [EquipDetailModule::class], dependencies = [AppComponent::class])
interface EquipDetailComponent {

    /**
     * Call this before injected fields are read.
     */
    fun inject(activity: EquipDetailActivity)
}
