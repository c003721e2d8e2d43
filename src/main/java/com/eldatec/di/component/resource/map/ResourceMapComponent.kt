/*
 * Dagger component that pairs ResourceMapModule with AppComponent under activity scope, and
 * declares no inject or provision methods.
 */
package com.eldatec.di.component.resource.map

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.resource.map.ResourceMapModule
import dagger.Component

@ActivityScope
@Component(modules = [ResourceMapModule::class], dependencies = [AppComponent::class])
interface ResourceMapComponent {

}
