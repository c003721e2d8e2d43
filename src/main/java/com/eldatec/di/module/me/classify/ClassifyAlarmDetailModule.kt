/*
 * Dagger module that supplies ClassifyAlarmDetailContract's View, fixed at construction, and its
 * Model, a graph-built ClassifyAlarmDetailModel, once per ActivityScope component.
 */
package com.eldatec.di.module.me.classify

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.me.classify.ClassifyAlarmDetailContract
import com.eldatec.mvp.model.me.classify.ClassifyAlarmDetailModel

import dagger.Module
import dagger.Provides

@Module
class ClassifyAlarmDetailModule(private val view: ClassifyAlarmDetailContract.View) {
    @ActivityScope
    @Provides
    fun provideClassifyAlarmDetailView(): ClassifyAlarmDetailContract.View {
        return this.view
    }

    /**
     * Only the interface is visible to consumers, so ClassifyAlarmDetailModel stays hidden from
     * them.
     */
    @ActivityScope
    @Provides
    fun provideClassifyAlarmDetailModel(model: ClassifyAlarmDetailModel): ClassifyAlarmDetailContract.Model {
        return model
    }
}
