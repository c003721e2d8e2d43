/*
 * Dagger component, scoped as @ActivityScope, that injects the overdue fragment from its module
 * and AppComponent.
 */
package com.eldatec.di.component.equipfee

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.equipfee.DeviceOverdueModule
import com.eldatec.mvp.ui.activity.equipfee.fragment.EquipOverdueFragment
import dagger.Component

@ActivityScope
@Component(modules = [DeviceOverdueModule::class], dependencies = [AppComponent::class])
interface DeviceOverdueComponent{
    fun inject(fragmnet: EquipOverdueFragment)

}
