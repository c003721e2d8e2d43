/*
 * Supplies PDFExportContract's View and Model to Dagger; the view is the object passed to the
 * constructor.
 */
package com.eldatec.di.module.print.single

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.print.single.PDFExportContract
import com.eldatec.mvp.model.print.single.PDFExportModel

import dagger.Module
import dagger.Provides

@Module
class PDFExportModule(private val view: PDFExportContract.View) {
    @ActivityScope
    @Provides
    fun providePDFExportView(): PDFExportContract.View {
        return this.view
    }

    /**
     * Narrows the Dagger-built PDFExportModel to the Model interface the presenter depends on.
     */
    @ActivityScope
    @Provides
    fun providePDFExportModel(model: PDFExportModel): PDFExportContract.Model {
        return model
    }
}
