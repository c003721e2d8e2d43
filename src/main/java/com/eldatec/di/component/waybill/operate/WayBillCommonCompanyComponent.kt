/*
 * Injects WayBillCommonCompanyActivity with bindings from WayBillCommonCompanyModule and
 * AppComponent; bindings marked ActivityScope in that module are created once per component
 * instance.
 */
package com.eldatec.di.component.waybill.operate

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.waybill.operate.WayBillCommonCompanyModule
import com.eldatec.mvp.ui.activity.waybill.add.WayBillCommonCompanyActivity
import dagger.Component

@ActivityScope
@Component(modules = [(WayBillCommonCompanyModule::class)], dependencies = [(AppComponent::class)])
interface WayBillCommonCompanyComponent
{
    fun inject(activity: WayBillCommonCompanyActivity)
}
