/*
 * One Dagger component type serves four device screens: basic message, two device configuration
 * activities and firmware update. It combines AssetsFirmwareUpdateModule with AppComponent's
 * exposed bindings.
 */
package com.eldatec.di.component.assets.c100b

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.assets.c100b.AssetsFirmwareUpdateModule
import com.eldatec.mvp.ui.activity.assets.c100b.basic_message.C100BBasicMessageActivity
import com.eldatec.mvp.ui.activity.assets.c100b.device_config.AssetsBlueDeviceConfigActivity
import com.eldatec.mvp.ui.activity.assets.c100b.device_config.C100BDeviceConfigActivity
import com.eldatec.mvp.ui.activity.assets.c100b.firware_update.C100BFirmwareUpdateActivity

import dagger.Component

/**
 * Scoped bindings are cached per component instance, so screens that build separate instances each
 * get their own copies.
 */
@ActivityScope
@Component(
    dependencies = [AppComponent::class], modules = [AssetsFirmwareUpdateModule::class]
)
interface AssetsFirmwareUpdateComponent {
    /**
     * Dagger picks the overload by the argument's compile-time type; each fills only the members
     * of that activity class.
     */
    fun inject(activity: C100BBasicMessageActivity)
    fun inject(activity: AssetsBlueDeviceConfigActivity)
    fun inject(activity: C100BDeviceConfigActivity)
    fun inject(activity: C100BFirmwareUpdateActivity)
}
