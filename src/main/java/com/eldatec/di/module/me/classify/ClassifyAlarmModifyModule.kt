/*
 * Exposes the view passed to the constructor and a ClassifyAlarmModifyModel from the graph as
 * ClassifyAlarmModifyContract's View and Model within an ActivityScope component.
 */
package com.eldatec.di.module.me.classify

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.me.classify.ClassifyAlarmModifyContract
import com.eldatec.mvp.model.me.classify.ClassifyAlarmModifyModel

import dagger.Module
import dagger.Provides

@Module
class ClassifyAlarmModifyModule(private val view: ClassifyAlarmModifyContract.View) {
    @ActivityScope
    @Provides
    fun provideClassifyAlarmModifyView(): ClassifyAlarmModifyContract.View {
        return this.view
    }

    /**
     * ClassifyAlarmModifyModel must be constructible by Dagger for this to resolve.
     */
    @ActivityScope
    @Provides
    fun provideClassifyAlarmModifyModel(model: ClassifyAlarmModifyModel): ClassifyAlarmModifyContract.Model {
        return model
    }
}
