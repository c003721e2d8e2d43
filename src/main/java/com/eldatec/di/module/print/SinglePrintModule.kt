/*
 * Gives Dagger the SinglePrintContract View and Model for one component, so an injected presenter
 * can receive both through their interfaces.
 */
package com.eldatec.di.module.print

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.print.SinglePrintContract
import com.eldatec.mvp.model.print.SinglePrintModel

import dagger.Module
import dagger.Provides

@Module
class SinglePrintModule(private val view: SinglePrintContract.View) {
    @ActivityScope
    @Provides
    fun provideSinglePrintView(): SinglePrintContract.View {
        // This is the screen's own instance, passed in when the module is created; Dagger never
        // builds it.
        return this.view
    }

    @ActivityScope
    @Provides
    fun provideSinglePrintModel(model: SinglePrintModel): SinglePrintContract.Model {
        return model
    }
}
