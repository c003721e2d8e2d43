/*
 * Supplies an ActivityScope component with the AlarmHistroyContract view fixed at construction and
 * an AlarmHistroyModel built by Dagger, each exposed through its contract interface.
 */
package com.eldatec.di.module.me.alarmhistroy

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.me.alarmhistroy.AlarmHistroyContract
import com.eldatec.mvp.model.me.alarmhistroy.AlarmHistroyModel

import dagger.Module
import dagger.Provides

@Module
class AlarmHistroyModule(private val view: AlarmHistroyContract.View) {
    @ActivityScope
    @Provides
    fun provideAlarmHistroyView(): AlarmHistroyContract.View {
        return this.view
    }

    /**
     * Scoping gives the whole component a single model.
     */
    @ActivityScope
    @Provides
    fun provideAlarmHistroyModel(model: AlarmHistroyModel): AlarmHistroyContract.Model {
        return model
    }
}
