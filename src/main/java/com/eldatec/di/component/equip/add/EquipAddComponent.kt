/*
 * Dagger component that injects AddDeviceActivity from EquipAddModule and the bindings
 * AppComponent exports, with one instance per activity scope.
 */
package com.eldatec.di.component.equip.add

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.equip.add.EquipAddModule
import com.eldatec.mvp.ui.activity.home.add.AddDeviceActivity
import dagger.Component

/**
 * The home "add device" screen posts through the device-add chain (EquipAddContract/EquipAddModel).
 */
@ActivityScope
@Component(modules = [EquipAddModule::class], dependencies = [AppComponent::class])
interface EquipAddComponent {
    /**
     * Call this before the activity reads its injected fields.
     */
    fun inject(activity: AddDeviceActivity)
}
