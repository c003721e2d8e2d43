/*
 * Activity-scoped Dagger component that injects WayBillMeasurePointActivity, drawing on
 * WayBillMeasurePointModule and on whatever AppComponent makes available through its provision
 * methods.
 */
package com.eldatec.di.component.waybill.report

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.waybill.report.WayBillMeasurePointModule
import com.eldatec.mvp.ui.activity.waybill.report.WayBillMeasurePointActivity
import dagger.Component

@ActivityScope
@Component(modules = [(WayBillMeasurePointModule::class)], dependencies = [(AppComponent::class)])
interface WayBillMeasurePointComponent
{
    fun inject(activity: WayBillMeasurePointActivity)
}
