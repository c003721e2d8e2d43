/*
 * Activity-scoped Dagger component shared by WayBillActivity and WayBillSerachResultActivity; both
 * get their injected fields from WayBillModule together with the provision methods that
 * AppComponent exposes.
 */
package com.eldatec.di.component.waybill

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.waybill.detail.WayBillModule
import com.eldatec.mvp.ui.activity.waybill.WayBillActivity
import com.eldatec.mvp.ui.activity.waybill.search.WayBillSerachResultActivity
import dagger.Component

@ActivityScope
@Component(modules = [(WayBillModule::class)], dependencies = [(AppComponent::class)])
interface WayBillComponent
{
  fun inject(waybillActivity: WayBillActivity)

  fun inject(wayBillSerachResultActivity: WayBillSerachResultActivity)
}
