/*
 * Dagger component that supplies NewClassifySendHistoryActivity from NewClassifySendHistoryModule
 * together with AppComponent's exposed dependencies, under activity scope.
 */
package com.eldatec.di.component.me.new_classify

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.me.new_classify.NewClassifySendHistoryModule
import com.eldatec.mvp.ui.activity.me.new_classify.NewClassifySendHistoryActivity
import dagger.Component

@ActivityScope
@Component(modules = [NewClassifySendHistoryModule::class], dependencies = [AppComponent::class])
interface NewClassifySendHistoryComponent {
    fun inject(activity: NewClassifySendHistoryActivity)
}
