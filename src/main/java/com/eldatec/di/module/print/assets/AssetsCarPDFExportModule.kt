/*
 * Registers the AssetsCarPDFExportContract pair with Dagger: the view object given to the
 * constructor, and an AssetsCarPDFExportModel exposed through the Model interface.
 */
package com.eldatec.di.module.print.assets

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.print.assets.AssetsCarPDFExportContract
import com.eldatec.mvp.model.print.assets.AssetsCarPDFExportModel

import dagger.Module
import dagger.Provides

@Module
class AssetsCarPDFExportModule(private val view: AssetsCarPDFExportContract.View) {
    @ActivityScope
    @Provides
    fun provideAssetsCarPDFExportView(): AssetsCarPDFExportContract.View {
        return this.view
    }

    /**
     * Only components carrying ActivityScope can install this binding; Dagger rejects the graph
     * otherwise.
     */
    @ActivityScope
    @Provides
    fun provideAssetsCarPDFExportModel(model: AssetsCarPDFExportModel): AssetsCarPDFExportContract.Model {
        return model
    }
}
