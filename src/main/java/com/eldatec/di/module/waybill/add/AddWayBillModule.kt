/*
 * Registers the AddWayBillContract view passed to this module and an AddWayBillModel as the View
 * and Model of one activity-scoped Dagger component.
 */
package com.eldatec.di.module.waybill.add

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.waybill.add.AddWayBillContract
import com.eldatec.mvp.model.waybill.add.AddWayBillModel

import dagger.Module
import dagger.Provides

@Module
class AddWayBillModule(private val view: AddWayBillContract.View) {
    @ActivityScope
    @Provides
    fun provideAddWayBillView(): AddWayBillContract.View {
        return this.view
    }

    /**
     * The scope keeps a single model per component.
     */
    @ActivityScope
    @Provides
    fun provideAddWayBillModel(model: AddWayBillModel): AddWayBillContract.Model {
        return model
    }
}
