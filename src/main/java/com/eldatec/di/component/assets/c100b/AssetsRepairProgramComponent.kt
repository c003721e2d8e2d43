/*
 * Dagger component that injects C100BRepairProgramActivity using AssetsRepairProgramModule and the
 * bindings AppComponent exposes.
 */
package com.eldatec.di.component.assets.c100b

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.assets.c100b.AssetsRepairProgramModule
import com.eldatec.mvp.ui.activity.assets.c100b.repair_program.C100BRepairProgramActivity

import dagger.Component

@ActivityScope
@Component(
    dependencies = [AppComponent::class], modules = [AssetsRepairProgramModule::class]
)
interface AssetsRepairProgramComponent {
    fun inject(activity: C100BRepairProgramActivity)
}
