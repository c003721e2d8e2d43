/*
 * Dagger component under FragmentScope that injects one fragment and two activities from the
 * equipment module and from AppComponent.
 */
package com.eldatec.di.component.equip

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.FragmentScope
import com.eldatec.di.module.equip.EquipModule
import com.eldatec.mvp.ui.activity.equip.EquipActivity
import com.eldatec.mvp.ui.activity.equip.EquipFragment
import com.eldatec.mvp.ui.activity.equip.search.EquipSearchResultActivity
import dagger.Component

@FragmentScope
@Component(modules = [EquipModule::class], dependencies = [AppComponent::class])
interface EquipComponent {

    fun inject(fragment: EquipFragment)

    fun inject(activity: EquipSearchResultActivity)

    fun inject(activity: EquipActivity)

}
