/*
 * Binds SinglePrintPreviewContract's View to the screen instance given to this module, and its
 * Model to SinglePrintPreviewModel, for one activity-scoped component.
 */
package com.eldatec.di.module.print.single

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.print.single.SinglePrintPreviewContract
import com.eldatec.mvp.model.print.single.SinglePrintPreviewModel

import dagger.Module
import dagger.Provides

@Module
class SinglePrintPreviewModule(private val view: SinglePrintPreviewContract.View) {
    /**
     * The view must exist before the component is built, since this binding has no other source.
     */
    @ActivityScope
    @Provides
    fun provideSinglePrintPreviewView(): SinglePrintPreviewContract.View {
        return this.view
    }

    @ActivityScope
    @Provides
    fun provideSinglePrintPreviewModel(model: SinglePrintPreviewModel): SinglePrintPreviewContract.Model {
        return model
    }
}
