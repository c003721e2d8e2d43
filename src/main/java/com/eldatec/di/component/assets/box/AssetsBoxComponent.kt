/*
 * Dagger component shared by the box list and box search result screens, combining AssetsBoxModule
 * with the bindings AppComponent exposes.
 */
package com.eldatec.di.component.assets.box

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.assets.box.AssetsBoxModule
import com.eldatec.mvp.ui.activity.assets.box.AssetsBoxActivity
import com.eldatec.mvp.ui.activity.assets.box.search.AssetsBoxSearchResultActivity

import dagger.Component

@ActivityScope
@Component(dependencies = arrayOf(AppComponent::class), modules = arrayOf(AssetsBoxModule::class))
interface AssetsBoxComponent {
    fun inject(activity: AssetsBoxActivity)
    fun inject(activity: AssetsBoxSearchResultActivity)
}
