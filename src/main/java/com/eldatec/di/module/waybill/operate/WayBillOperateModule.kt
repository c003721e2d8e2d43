/*
 * Supplies WayBillOperateContract's View and Model to Dagger for one activity-scoped component.
 */
package com.eldatec.di.module.waybill.operate

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.waybill.operate.WayBillOperateContract
import com.eldatec.mvp.model.waybill.operate.WayBillOperateModel

import dagger.Module
import dagger.Provides

@Module
class WayBillOperateModule(private val view: WayBillOperateContract.View) {
    /**
     * The view is whatever object created this module, so it must be supplied before the component
     * is built.
     */
    @ActivityScope
    @Provides
    fun provideWayBillOperateView(): WayBillOperateContract.View {
        return this.view
    }

    @ActivityScope
    @Provides
    fun provideWayBillOperateModel(model: WayBillOperateModel): WayBillOperateContract.Model {
        return model
    }
}
