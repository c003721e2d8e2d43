/*
 * Dagger component that shares SinglePrintModule's bindings between SinglePrintActivity and
 * WayBillPrintActivity, with AppComponent supplying app-wide dependencies.
 */
package com.eldatec.di.component.print

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.print.SinglePrintModule
import com.eldatec.mvp.ui.activity.print.single.SinglePrintActivity
import com.eldatec.mvp.ui.activity.waybill.print.WayBillPrintActivity
import dagger.Component

@ActivityScope
@Component(modules = [SinglePrintModule::class], dependencies = [AppComponent::class])
interface SinglePrintComponent {
    fun inject(activity: SinglePrintActivity)

    /**
     * A separate overload is needed because Dagger generates members injection for each concrete
     * parameter type.
     */
    fun inject(activity: WayBillPrintActivity)
}
