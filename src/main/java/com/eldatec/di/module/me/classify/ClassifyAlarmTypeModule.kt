/*
 * Supplies an ActivityScope component with the ClassifyAlarmTypeContract view given to the
 * constructor and a ClassifyAlarmTypeModel drawn from the graph, each behind its contract
 * interface.
 */
package com.eldatec.di.module.me.classify

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.me.classify.ClassifyAlarmTypeContract
import com.eldatec.mvp.model.me.classify.ClassifyAlarmTypeModel

import dagger.Module
import dagger.Provides

@Module
class ClassifyAlarmTypeModule(private val view: ClassifyAlarmTypeContract.View) {
    @ActivityScope
    @Provides
    fun provideClassifyAlarmTypeView(): ClassifyAlarmTypeContract.View {
        return this.view
    }

    /**
     * Injections of the Model interface all receive this one ClassifyAlarmTypeModel.
     */
    @ActivityScope
    @Provides
    fun provideClassifyAlarmTypeModel(model: ClassifyAlarmTypeModel): ClassifyAlarmTypeContract.Model {
        return model
    }
}
