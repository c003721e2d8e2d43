/*
 * Because its providers carry FragmentScope, this module belongs in a FragmentScope component,
 * where each binding is made once and then reused.
 */
package com.eldatec.di.module.me

import com.jess.arms.di.scope.FragmentScope
import com.eldatec.mvp.contract.me.MeContract
import com.eldatec.mvp.model.me.MeModel
import dagger.Module
import dagger.Provides

/**
 * Binds the Me view handed in by its screen and MeModel for MePresenter.
 * FragmentScope, the scope of the component that uses it.
 */
@Module
class MeModule(private val view: MeContract.View) {

    @FragmentScope
    @Provides
    fun provideMeView(): MeContract.View = view

    /**
     * MeModel is supplied by the graph, and consumers see only MeContract.Model.
     */
    @FragmentScope
    @Provides
    fun provideMeModel(model: MeModel): MeContract.Model = model
}
