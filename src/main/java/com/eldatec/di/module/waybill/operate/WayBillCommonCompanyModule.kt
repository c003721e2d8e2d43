/*
 * Binds WayBillCommonCompanyContract's View to the instance passed to this module, and its Model
 * to WayBillCommonCompanyModel, so a presenter can receive both by interface.
 */
package com.eldatec.di.module.waybill.operate

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.waybill.operate.WayBillCommonCompanyContract
import com.eldatec.mvp.model.waybill.operate.WayBillCommonCompanyModel

import dagger.Module
import dagger.Provides

@Module
class WayBillCommonCompanyModule(private val view: WayBillCommonCompanyContract.View) {
    @ActivityScope
    @Provides
    fun provideWayBillCommonCompanyView(): WayBillCommonCompanyContract.View {
        return this.view
    }

    /**
     * With ActivityScope, Dagger creates this model once and shares it within the component.
     */
    @ActivityScope
    @Provides
    fun provideWayBillCommonCompanyModel(model: WayBillCommonCompanyModel): WayBillCommonCompanyContract.Model {
        return model
    }
}
