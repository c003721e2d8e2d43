/*
 * Dagger module pairing the NewClassifyAlarmModifyContract view supplied to its constructor with a
 * NewClassifyAlarmModifyModel from the graph, both cached per ActivityScope component.
 */
package com.eldatec.di.module.me.new_classify

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.me.new_classify.NewClassifyAlarmModifyContract
import com.eldatec.mvp.model.me.new_classify.NewClassifyAlarmModifyModel

import dagger.Module
import dagger.Provides

@Module
class NewClassifyAlarmModifyModule(private val view: NewClassifyAlarmModifyContract.View) {
    @ActivityScope
    @Provides
    fun provideNewClassifyAlarmModifyView(): NewClassifyAlarmModifyContract.View {
        return this.view
    }

    /**
     * If Dagger cannot build NewClassifyAlarmModifyModel, the graph fails to compile; consumers
     * see only the Model interface.
     */
    @ActivityScope
    @Provides
    fun provideNewClassifyAlarmModifyModel(model: NewClassifyAlarmModifyModel): NewClassifyAlarmModifyContract.Model {
        return model
    }
}
