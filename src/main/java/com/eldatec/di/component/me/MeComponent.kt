/*
 * Dagger component injecting MeFragment from its module and AppComponent; scoped bindings are kept
 * per component instance.
 */
package com.eldatec.di.component.me

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.FragmentScope
import com.eldatec.di.module.me.MeModule
import com.eldatec.mvp.ui.activity.me.MeFragment
import dagger.Component

@FragmentScope
@Component(modules = [MeModule::class], dependencies = [AppComponent::class])
interface MeComponent {

    fun inject(fragment: MeFragment)

}
