/*
 * Provides WayBillInfoContract's View, which is the object given to the constructor, and its
 * Model, a WayBillInfoModel built by Dagger.
 */
package com.eldatec.di.module.waybill

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.waybill.detail.WayBillInfoContract
import com.eldatec.mvp.model.waybill.detail.WayBillInfoModel

import dagger.Module
import dagger.Provides

@Module
class WayBillInfoModule(private val view: WayBillInfoContract.View) {
    @ActivityScope
    @Provides
    fun provideWayBillInfoView(): WayBillInfoContract.View {
        // Returns the same reference every time; nothing here copies or wraps it.
        return this.view
    }

    @ActivityScope
    @Provides
    fun provideWayBillInfoModel(model: WayBillInfoModel): WayBillInfoContract.Model {
        return model
    }
}
