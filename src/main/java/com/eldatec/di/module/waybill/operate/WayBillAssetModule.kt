/*
 * Provides WayBillAssetContract's View and Model to an activity-scoped component: the
 * constructor's view instance and a Dagger-built WayBillAssetModel.
 */
package com.eldatec.di.module.waybill.operate

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.waybill.operate.WayBillAssetContract
import com.eldatec.mvp.model.waybill.operate.WayBillAssetModel

import dagger.Module
import dagger.Provides

@Module
class WayBillAssetModule(private val view: WayBillAssetContract.View) {
    @ActivityScope
    @Provides
    fun provideWayBillAssetView(): WayBillAssetContract.View {
        return this.view
    }

    /**
     * This is an upcast only; Dagger creates the model and caches it per component.
     */
    @ActivityScope
    @Provides
    fun provideWayBillAssetModel(model: WayBillAssetModel): WayBillAssetContract.Model {
        return model
    }
}
