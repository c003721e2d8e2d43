/*
 * Dagger component that injects WayBillAssetActivity from WayBillAssetModule plus AppComponent;
 * because it depends on AppComponent, a built AppComponent must be supplied when this component is
 * created.
 */
package com.eldatec.di.component.waybill.operate

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.waybill.operate.WayBillAssetModule
import com.eldatec.mvp.ui.activity.waybill.operate.WayBillAssetActivity
import dagger.Component

@ActivityScope
@Component(modules = [(WayBillAssetModule::class)], dependencies = [(AppComponent::class)])
interface WayBillAssetComponent
{
    fun inject(activity: WayBillAssetActivity)
}
