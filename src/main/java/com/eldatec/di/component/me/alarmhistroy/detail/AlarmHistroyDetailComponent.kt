/*
 * Dagger component that fills the alarm history detail activity's @Inject members from its module
 * and AppComponent.
 */
package com.eldatec.di.component.me.alarmhistroy.detail

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.me.alarmhistroy.detail.AlarmHistroyDetailModule
import com.eldatec.mvp.ui.activity.me.alarmhistroy.detail.AlarmHistroyDetailActivity
import dagger.Component

@ActivityScope
@Component(modules = [AlarmHistroyDetailModule::class], dependencies = [AppComponent::class])
interface AlarmHistroyDetailComponent {

    /**
     * Injected fields stay unset until this runs.
     */
    fun inject(activity: AlarmHistroyDetailActivity)
}
