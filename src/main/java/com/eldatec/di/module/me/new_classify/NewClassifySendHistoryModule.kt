/*
 * Provides NewClassifySendHistoryContract's View, given when this module is created, and its
 * Model, a graph-built NewClassifySendHistoryModel, to one ActivityScope component.
 */
package com.eldatec.di.module.me.new_classify

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.me.new_classify.NewClassifySendHistoryContract
import com.eldatec.mvp.model.me.new_classify.NewClassifySendHistoryModel

import dagger.Module
import dagger.Provides

@Module
class NewClassifySendHistoryModule(private val view: NewClassifySendHistoryContract.View) {
    @ActivityScope
    @Provides
    fun provideNewClassifySendHistoryView(): NewClassifySendHistoryContract.View {
        return this.view
    }

    /**
     * Every request for the Model within one component shares this scoped
     * NewClassifySendHistoryModel instance.
     */
    @ActivityScope
    @Provides
    fun provideNewClassifySendHistoryModel(model: NewClassifySendHistoryModel): NewClassifySendHistoryContract.Model {
        return model
    }
}
