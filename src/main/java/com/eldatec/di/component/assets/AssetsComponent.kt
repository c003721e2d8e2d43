/*
 * Declares the Dagger component for AssetsFragment, built from AssetsModule plus the bindings
 * AppComponent exposes.
 */
package com.eldatec.di.component.assets

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.FragmentScope
import com.eldatec.di.module.assets.AssetsModule
import com.eldatec.mvp.ui.activity.assets.AssetsFragment

import dagger.Component

@FragmentScope
@Component(dependencies = arrayOf(AppComponent::class), modules = arrayOf(AssetsModule::class))
interface AssetsComponent {
    fun inject(fragment: AssetsFragment)
}
