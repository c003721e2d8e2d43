/*
 * Dagger component that supplies SpoTableHeaderItemActivity from SpoTableHeaderItemModule and
 * AppComponent's exposed bindings, under activity scope.
 */
package com.eldatec.di.component.print

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.print.SpoTableHeaderItemModule
import com.eldatec.mvp.ui.activity.print.SpoTableHeaderItemActivity
import dagger.Component

@ActivityScope
@Component(modules = [SpoTableHeaderItemModule::class], dependencies = [AppComponent::class])
interface SpoTableHeaderItemComponent {
    /**
     * Must be called before the activity reads its injected members.
     */
    fun inject(activity: SpoTableHeaderItemActivity)
}
