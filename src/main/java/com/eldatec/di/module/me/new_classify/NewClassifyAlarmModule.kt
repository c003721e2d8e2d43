/*
 * Exposes the view passed in at construction and a NewClassifyAlarmModel that Dagger constructs as
 * NewClassifyAlarmContract's View and Model, once per ActivityScope component.
 */
package com.eldatec.di.module.me.new_classify

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.me.new_classify.NewClassifyAlarmContract
import com.eldatec.mvp.model.me.new_classify.NewClassifyAlarmModel

import dagger.Module
import dagger.Provides

@Module
class NewClassifyAlarmModule(private val view: NewClassifyAlarmContract.View) {
    @ActivityScope
    @Provides
    fun provideNewClassifyAlarmView(): NewClassifyAlarmContract.View {
        return this.view
    }

    /**
     * The concrete model is reachable only through the interface.
     */
    @ActivityScope
    @Provides
    fun provideNewClassifyAlarmModel(model: NewClassifyAlarmModel): NewClassifyAlarmContract.Model {
        return model
    }
}
