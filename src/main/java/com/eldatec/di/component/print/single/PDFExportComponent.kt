/*
 * Dagger component that builds PDFExportActivity's dependencies from PDFExportModule together with
 * AppComponent's exposed bindings, under activity scope.
 */
package com.eldatec.di.component.print.single

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.print.single.PDFExportModule
import com.eldatec.mvp.ui.activity.print.single.PDFExportActivity
import dagger.Component

@ActivityScope
@Component(modules = [PDFExportModule::class], dependencies = [AppComponent::class])
interface PDFExportComponent {
    fun inject(activity: PDFExportActivity)
}
