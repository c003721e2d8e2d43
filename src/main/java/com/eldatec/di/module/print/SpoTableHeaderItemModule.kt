/*
 * Supplies the SpoTableHeaderItemContract View and Model to Dagger: the view comes from the
 * constructor, and the model is a SpoTableHeaderItemModel that Dagger creates.
 */
package com.eldatec.di.module.print

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.print.SpoTableHeaderItemContract
import com.eldatec.mvp.model.print.SpoTableHeaderItemModel

import dagger.Module
import dagger.Provides

@Module
class SpoTableHeaderItemModule(private val view: SpoTableHeaderItemContract.View) {
    @ActivityScope
    @Provides
    fun provideSpoTableHeaderItemView(): SpoTableHeaderItemContract.View {
        return this.view
    }

    /**
     * Because it is scoped, every injection in one component shares a single model instance.
     */
    @ActivityScope
    @Provides
    fun provideSpoTableHeaderItemModel(model: SpoTableHeaderItemModel): SpoTableHeaderItemContract.Model {
        return model
    }
}
