/*
 * Binds ClassifyAlarmContract's View to the object handed in at construction and its Model to a
 * ClassifyAlarmModel that Dagger builds, once per ActivityScope component.
 */
package com.eldatec.di.module.me.classify

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.me.classify.ClassifyAlarmContract
import com.eldatec.mvp.model.me.classify.ClassifyAlarmModel

import dagger.Module
import dagger.Provides

@Module
class ClassifyAlarmModule(private val view: ClassifyAlarmContract.View) {
    @ActivityScope
    @Provides
    fun provideClassifyAlarmView(): ClassifyAlarmContract.View {
        return this.view
    }

    /**
     * The model is shared across the whole activity scope.
     */
    @ActivityScope
    @Provides
    fun provideClassifyAlarmModel(model: ClassifyAlarmModel): ClassifyAlarmContract.Model {
        return model
    }
}
