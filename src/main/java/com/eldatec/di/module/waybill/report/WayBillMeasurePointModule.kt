/*
 * Dagger module that gives the measure-point screen's graph two bindings, each under its contract
 * interface and held once per activity scope: the view passed in at construction and the injected
 * WayBillMeasurePointModel.
 */
package com.eldatec.di.module.waybill.report

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.waybill.report.WayBillMeasurePointContract
import com.eldatec.mvp.model.waybill.report.WayBillMeasurePointModel

import dagger.Module
import dagger.Provides

@Module
class WayBillMeasurePointModule(private val view: WayBillMeasurePointContract.View) {
    @ActivityScope
    @Provides
    fun provideWayBillMeasurePointView(): WayBillMeasurePointContract.View {
        return this.view
    }


    /**
     * Dagger builds the model and passes it in; returning it as the contract type lets dependents
     * see only the interface.
     */
    @ActivityScope
    @Provides
    fun provideWayBillMeasurePointModel(model: WayBillMeasurePointModel): WayBillMeasurePointContract.Model {
        return model
    }
}
