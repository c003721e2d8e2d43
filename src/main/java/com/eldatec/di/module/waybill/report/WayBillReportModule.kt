/*
 * Dagger module that gives the report screen's graph two bindings, each as its contract type
 * within the activity scope: the view passed to the constructor and the injected
 * WayBillReportModle.
 */
package com.eldatec.di.module.waybill.report

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.waybill.report.WayBillReportContract
import com.eldatec.mvp.model.waybill.report.WayBillReportModle

import dagger.Module
import dagger.Provides

@Module
class WayBillReportModule(private val view: WayBillReportContract.View) {
    @ActivityScope
    @Provides
    fun provideWayBillReportView(): WayBillReportContract.View {
        return this.view
    }


    /**
     * The concrete WayBillReportModle is built by Dagger; only its contract interface is exposed
     * here.
     */
    @ActivityScope
    @Provides
    fun provideWayBillReportModel(model: WayBillReportModle): WayBillReportContract.Model {
        return model
    }
}
