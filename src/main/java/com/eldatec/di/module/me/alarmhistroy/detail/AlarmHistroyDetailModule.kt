/*
 * Hands AlarmHistroyDetailContract's View, given at construction, and its Model, an
 * AlarmHistroyDetailModel that Dagger constructs, to an ActivityScope component, each cached once
 * there.
 */
package com.eldatec.di.module.me.alarmhistroy.detail

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.me.alarmhistroy.datail.AlarmHistroyDetailContract
import com.eldatec.mvp.model.me.alarmhistroy.detail.AlarmHistroyDetailModel

import dagger.Module
import dagger.Provides

@Module
class AlarmHistroyDetailModule(private val view: AlarmHistroyDetailContract.View) {
    @ActivityScope
    @Provides
    fun provideAlarmHistroyDetailView(): AlarmHistroyDetailContract.View {
        return this.view
    }

    /**
     * Consumers inject the Model interface and never depend on AlarmHistroyDetailModel's concrete
     * type.
     */
    @ActivityScope
    @Provides
    fun provideAlarmHistroyDetailModel(model: AlarmHistroyDetailModel): AlarmHistroyDetailContract.Model {
        return model
    }
}
