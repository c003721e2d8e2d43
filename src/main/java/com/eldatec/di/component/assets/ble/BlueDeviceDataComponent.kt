/*
 * Builds one activity-scoped Dagger graph from BlueDeviceDataModule and the bindings AppComponent
 * exposes, and uses it to fill the @Inject members of two result screens.
 */
package com.eldatec.di.component.assets.ble

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.assets.ble.BlueDeviceDataModule
import com.eldatec.mvp.ui.activity.assets.c100b.data_report.AssetsDataReportResultActivity
import com.eldatec.mvp.ui.activity.assets.c100b.measurement.AssetsMeasurementResultsActivity

import dagger.Component

@ActivityScope
@Component(
    dependencies = arrayOf(AppComponent::class), modules = arrayOf(BlueDeviceDataModule::class)
)
/**
 * Only bindings that AppComponent publishes through its own methods are visible here; everything
 * else must come from BlueDeviceDataModule.
 */
interface BlueDeviceDataComponent {
    fun inject(activity: AssetsDataReportResultActivity)
    /**
     * The overload is chosen by the argument's compile-time type, and each fills only that
     * activity's members.
     */
    fun inject(activity: AssetsMeasurementResultsActivity)
}
