/*
 * Dagger component that supplies ClassifyAssetsActivity from ClassifyAssetsModule and the bindings
 * AppComponent exposes, under activity scope.
 */
package com.eldatec.di.component.me.new_classify

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.me.new_classify.ClassifyAssetsModule
import com.eldatec.mvp.ui.activity.me.new_classify.ClassifyAssetsActivity
import dagger.Component

@ActivityScope
@Component(modules = [ClassifyAssetsModule::class], dependencies = [AppComponent::class])
interface ClassifyAssetsComponent {
    fun inject(activity: ClassifyAssetsActivity)
}
