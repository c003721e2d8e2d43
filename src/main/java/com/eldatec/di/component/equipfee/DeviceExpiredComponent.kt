/*
 * Dagger component that injects both the expiry fragment and the fee result activity, giving each
 * its members from the same module and from AppComponent.
 */
package com.eldatec.di.component.equipfee

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.equipfee.DeviceExpiredModule
import com.eldatec.mvp.ui.activity.equipfee.EquipFeeResultActivity
import com.eldatec.mvp.ui.activity.equipfee.fragment.EquipExpireFragment
import dagger.Component

@ActivityScope
@Component(modules = [DeviceExpiredModule::class], dependencies = [AppComponent::class])
interface DeviceExpiredComponent{
    fun inject(fragmnet: EquipExpireFragment)
    fun inject(activity: EquipFeeResultActivity)
}
