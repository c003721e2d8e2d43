/*
 * Dagger component for WayBillInfoActivity that combines WayBillInfoModule with AppComponent's
 * provision methods; a scoped binding lives as long as the component instance does.
 */
package com.eldatec.di.component.waybill.detail

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.waybill.WayBillInfoModule
import com.eldatec.mvp.ui.activity.waybill.detail.WayBillInfoActivity
import dagger.Component

@ActivityScope
@Component(modules = [(WayBillInfoModule::class)], dependencies = [(AppComponent::class)])
interface WayBillInfoComponent
{
    fun inject(activity: WayBillInfoActivity)
}
