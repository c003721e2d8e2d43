/*
 * Binds the AssetsCarReportContract View to the instance this module is constructed with, and its
 * Model to AssetsCarReportModel.
 */
package com.eldatec.di.module.print.assets

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.print.assets.AssetsCarReportContract
import com.eldatec.mvp.model.print.assets.AssetsCarReportModel

import dagger.Module
import dagger.Provides

@Module
class AssetsCarReportModule(private val view: AssetsCarReportContract.View) {
    @ActivityScope
    @Provides
    fun provideAssetsCarReportView(): AssetsCarReportContract.View {
        return this.view
    }

    /**
     * Dagger builds the model argument itself; this method only narrows it to the contract type
     * the presenter asks for.
     */
    @ActivityScope
    @Provides
    fun provideAssetsCarReportModel(model: AssetsCarReportModel): AssetsCarReportContract.Model {
        return model
    }
}
