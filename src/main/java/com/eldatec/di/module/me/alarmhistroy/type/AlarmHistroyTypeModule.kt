/*
 * Provides the AlarmHistroyTypeContract view given when this module is created and an
 * AlarmHistroyTypeModel built by Dagger, bound to the contract's interfaces for one ActivityScope
 * component.
 */
package com.eldatec.di.module.me.alarmhistroy.type

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.me.alarmhistroy.type.AlarmHistroyTypeContract
import com.eldatec.mvp.model.me.alarmhistroy.type.AlarmHistroyTypeModel

import dagger.Module
import dagger.Provides

@Module
class AlarmHistroyTypeModule(private val view: AlarmHistroyTypeContract.View) {
    @ActivityScope
    @Provides
    fun provideAlarmHistroyTypeView(): AlarmHistroyTypeContract.View {
        return this.view
    }

    /**
     * Every Model request in the component shares this scoped instance.
     */
    @ActivityScope
    @Provides
    fun provideAlarmHistroyTypeModel(model: AlarmHistroyTypeModel): AlarmHistroyTypeContract.Model {
        return model
    }
}
