/*
 * Dagger component that builds AssetsCarReportActivity's dependencies from AssetsCarReportModule
 * and AppComponent's exposed bindings, under activity scope.
 */
package com.eldatec.di.component.print.assets

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.print.assets.AssetsCarReportModule
import com.eldatec.mvp.ui.activity.print.assets.AssetsCarReportActivity
import dagger.Component

@ActivityScope
@Component(modules = [AssetsCarReportModule::class], dependencies = [AppComponent::class])
interface AssetsCarReportComponent {
    fun inject(activity: AssetsCarReportActivity)
}
