/*
 * Declares a Dagger component that draws shared bindings from AppComponent, adds those of
 * MainModule, and fills MainActivity's @Inject members.
 */
package com.eldatec.di.component

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.FragmentScope
import com.eldatec.MainActivity
import com.eldatec.di.module.MainModule

import dagger.Component

/**
 * Scoped bindings in MainModule are cached once per instance of this component.
 */
@FragmentScope
@Component(dependencies = [AppComponent::class], modules = [MainModule::class])
interface MainComponent {
    fun inject(activity: MainActivity)
}
