/*
 * Dagger component that fills WayBillReportActivity's injected fields from WayBillReportModule and
 * AppComponent, marked with the same ActivityScope used across these waybill components.
 */
package com.eldatec.di.component.waybill.report

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.waybill.report.WayBillReportModule
import com.eldatec.mvp.ui.activity.waybill.report.WayBillReportActivity
import dagger.Component

@ActivityScope
@Component(modules = [(WayBillReportModule::class)], dependencies = [(AppComponent::class)])
interface WayBillReportComponent
{
    fun inject(activity: WayBillReportActivity)
}
