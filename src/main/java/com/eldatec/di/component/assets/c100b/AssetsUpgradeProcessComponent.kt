/*
 * Dagger component shared by the upgrade-process and repair-process activities, built from
 * AssetsUpgradeProcessModule plus AppComponent's exposed bindings.
 */
package com.eldatec.di.component.assets.c100b

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.assets.c100b.AssetsUpgradeProcessModule
import com.eldatec.mvp.ui.activity.assets.c100b.firware_update.C100BUpgradeProcessActivity
import com.eldatec.mvp.ui.activity.assets.c100b.repair_program.C100BRepairProcessActivity

import dagger.Component

@ActivityScope
@Component(
    dependencies = [AppComponent::class], modules = [AssetsUpgradeProcessModule::class]
)
interface AssetsUpgradeProcessComponent {
    /**
     * Each overload injects only its own activity type, chosen by the argument's compile-time
     * type.
     */
    fun inject(activity: C100BUpgradeProcessActivity)

    /**
     * Uses the same module bindings as the upgrade overload above.
     */
    fun inject(activity: C100BRepairProcessActivity)
}
