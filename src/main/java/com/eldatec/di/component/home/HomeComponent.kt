/*
 * Dagger component that injects the home fragment from its module and AppComponent; FragmentScope
 * bindings last as long as the component does.
 */
package com.eldatec.di.component.home

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.FragmentScope
import com.eldatec.di.module.home.HomeModule
import com.eldatec.mvp.ui.activity.home.HomeFragment
import dagger.Component

@FragmentScope
@Component(modules = [HomeModule::class], dependencies = [AppComponent::class])
interface HomeComponent {

    fun inject(fragment: HomeFragment)
}
