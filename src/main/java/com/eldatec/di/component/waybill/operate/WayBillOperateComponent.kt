/*
 * Activity-scoped component that wires WayBillOperateActivity from WayBillOperateModule and the
 * objects AppComponent exposes, through a single injection method for that activity type.
 */
package com.eldatec.di.component.waybill.operate

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.waybill.operate.WayBillOperateModule
import com.eldatec.mvp.ui.activity.waybill.operate.WayBillOperateActivity
import dagger.Component

@ActivityScope
@Component(modules = [(WayBillOperateModule::class)], dependencies = [(AppComponent::class)])
interface WayBillOperateComponent
{
    fun inject(activity: WayBillOperateActivity)
}
