/*
 * Dagger component that injects AssetsCarPDFExportActivity from AssetsCarPDFExportModule and the
 * dependencies AppComponent exposes, under activity scope.
 */
package com.eldatec.di.component.print.assets

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.print.assets.AssetsCarPDFExportModule
import com.eldatec.mvp.ui.activity.assets.car.AssetsCarPDFExportActivity
import dagger.Component

@ActivityScope
@Component(modules = [AssetsCarPDFExportModule::class], dependencies = [AppComponent::class])
interface AssetsCarPDFExportComponent {
    fun inject(activity: AssetsCarPDFExportActivity)
}
