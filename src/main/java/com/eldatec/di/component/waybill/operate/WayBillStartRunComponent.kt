/*
 * Dagger component for WayBillStartRunActivity; it reads bindings from WayBillStartRunModule and
 * from AppComponent, which must be handed to the generated builder before it builds.
 */
package com.eldatec.di.component.waybill.operate

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.waybill.operate.WayBillStartRunModule
import com.eldatec.mvp.ui.activity.waybill.operate.WayBillStartRunActivity
import dagger.Component

@ActivityScope
@Component(modules = [(WayBillStartRunModule::class)], dependencies = [(AppComponent::class)])
interface WayBillStartRunComponent
{
    fun inject(activity: WayBillStartRunActivity)
}
