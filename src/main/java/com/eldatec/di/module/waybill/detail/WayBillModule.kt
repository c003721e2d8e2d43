/*
 * Gives Dagger WayBillContract's View, set by the constructor, and its Model, bound to a
 * WayBillModel that Dagger constructs.
 */
package com.eldatec.di.module.waybill.detail

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.waybill.WayBillContract
import com.eldatec.mvp.model.waybill.WayBillModel

import dagger.Module
import dagger.Provides

@Module
class WayBillModule(private val view: WayBillContract.View) {
    /**
     * The presenter's view calls reach this exact instance.
     */
    @ActivityScope
    @Provides
    fun provideWayBillView(): WayBillContract.View {
        return this.view
    }

    @ActivityScope
    @Provides
    fun provideWayBillModel(model: WayBillModel): WayBillContract.Model {
        return model
    }
}
