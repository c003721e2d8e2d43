package com.eldatec.di.module.assets.store.report

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.assets.store.report.AssetsStoreDataExport
import com.eldatec.mvp.model.assets.store.report.AssetsStoreDataExportModel

import dagger.Module
import dagger.Provides

/**
 * Binds the AssetsStoreDataExport view passed to the constructor and an AssetsStoreDataExportModel
 * from the graph to that contract's View and Model for an ActivityScope component.
 */
@Module
class AssetsStoreDataExportModule(private val view: AssetsStoreDataExport.View) {
    @ActivityScope
    @Provides
    fun provideAssetsStoreDataExportView(): AssetsStoreDataExport.View {
        return this.view
    }

    /**
     * The interface return type is what consumers inject, so the concrete
     * AssetsStoreDataExportModel stays hidden from them.
     */
    @ActivityScope
    @Provides
    fun provideAssetsStoreDataExportModel(model: AssetsStoreDataExportModel): AssetsStoreDataExport.Model {
        return model
    }
}
