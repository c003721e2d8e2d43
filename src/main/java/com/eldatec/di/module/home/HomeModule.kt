/*
 * Both providers are FragmentScope, so only a component with that scope can install this module,
 * and there each binding is created once.
 */
package com.eldatec.di.module.home

import com.jess.arms.di.scope.FragmentScope
import com.eldatec.mvp.contract.home.HomeContract
import com.eldatec.mvp.model.home.HomeModel
import dagger.Module
import dagger.Provides

/**
 * Binds the Home view handed in by its screen and HomeModel for HomePresenter.
 * FragmentScope, the scope of the component that uses it.
 */
@Module
class HomeModule(private val view: HomeContract.View) {

    @FragmentScope
    @Provides
    fun provideHomeView(): HomeContract.View = view

    /**
     * HomeModel is built by the graph and reaches consumers only through HomeContract.Model.
     */
    @FragmentScope
    @Provides
    fun provideHomeModel(model: HomeModel): HomeContract.Model = model
}
