/*
 * Dagger component that supplies the data export activity's @Inject members from its module and
 * from AppComponent.
 */
package com.eldatec.di.component.assets.store.report

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.assets.store.report.AssetsStoreDataExportModule
import com.eldatec.mvp.ui.activity.assets.store.report.AssetsStoreDataExportActivity
import dagger.Component

@ActivityScope
@Component(modules = [AssetsStoreDataExportModule::class], dependencies = [AppComponent::class])
interface AssetsStoreDataExportComponent {

    fun inject(activity: AssetsStoreDataExportActivity)

}
