/*
 * Dagger component that supplies SinglePrintPreviewActivity from SinglePrintPreviewModule and what
 * AppComponent exposes, under activity scope.
 */
package com.eldatec.di.component.print.single

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.print.single.SinglePrintPreviewModule
import com.eldatec.mvp.ui.activity.print.single.SinglePrintPreviewActivity
import dagger.Component

@ActivityScope
@Component(modules = [SinglePrintPreviewModule::class], dependencies = [AppComponent::class])
interface SinglePrintPreviewComponent {
    /**
     * Must run before the activity touches its injected members.
     */
    fun inject(activity: SinglePrintPreviewActivity)
}
