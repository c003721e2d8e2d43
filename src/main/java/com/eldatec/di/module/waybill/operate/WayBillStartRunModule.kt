/*
 * Provides WayBillStartRunContract's View, taken from the constructor, and its Model, a
 * WayBillStartRunModel that Dagger constructs and keeps once per component.
 */
package com.eldatec.di.module.waybill.operate

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.waybill.operate.WayBillStartRunContract
import com.eldatec.mvp.model.waybill.operate.WayBillStartRunModel

import dagger.Module
import dagger.Provides

@Module
class WayBillStartRunModule(private val view: WayBillStartRunContract.View) {
    @ActivityScope
    @Provides
    fun provideWayBillStartRunView(): WayBillStartRunContract.View {
        return this.view
    }

    /**
     * Dagger must be able to build a WayBillStartRunModel for this parameter, or the graph fails
     * to compile.
     */
    @ActivityScope
    @Provides
    fun provideWayBillStartRunModel(model: WayBillStartRunModel): WayBillStartRunContract.Model {
        return model
    }
}
