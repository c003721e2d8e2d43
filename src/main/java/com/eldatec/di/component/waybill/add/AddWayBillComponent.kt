/*
 * Activity-scoped Dagger component that fills the injected fields of WayBillAddActivity using
 * AddWayBillModule and the bindings AppComponent exposes.
 */
package com.eldatec.di.component.waybill.add

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.waybill.add.AddWayBillModule
import com.eldatec.mvp.ui.activity.waybill.add.WayBillAddActivity
import dagger.Component

@ActivityScope
@Component(modules = [(AddWayBillModule::class)], dependencies = [(AppComponent::class)])
interface AddWayBillComponent {
    fun inject(addWayBillActivity: WayBillAddActivity)
}
