/*
 * Dagger component that injects AssetsPrintPreviewActivity from AssetsPrintPreviewModule and the
 * dependencies AppComponent exposes, under activity scope.
 */
package com.eldatec.di.component.print.assets

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.print.assets.AssetsPrintPreviewModule
import com.eldatec.mvp.ui.activity.print.assets.AssetsPrintPreviewActivity
import dagger.Component

@ActivityScope
@Component(modules = [AssetsPrintPreviewModule::class], dependencies = [AppComponent::class])
interface AssetsPrintPreviewComponent {
    fun inject(activity: AssetsPrintPreviewActivity)
}
