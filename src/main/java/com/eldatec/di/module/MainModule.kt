/*
 * Dagger module that supplies the main contract's view and model to a fragment-scoped component.
 */
package com.eldatec.di.module

import com.jess.arms.di.scope.FragmentScope
import com.eldatec.mvp.contract.MainContract
import com.eldatec.mvp.model.MainModel
import dagger.Module
import dagger.Provides

@Module
class MainModule
/**
 * 构建MainModule时,将View的实现类传进来,这样就可以提供View的实现类给presenter
 *
 * @param view
 */
(private val view: MainContract.View) {
    @FragmentScope
    @Provides
    fun provideMainView(): MainContract.View {
        return view
    }

    // Dagger builds MainModel from its own binding; this method only exposes it under the
    // contract's Model interface.
    @FragmentScope
    @Provides
    fun provideMainModel(model: MainModel): MainContract.Model {
        return model
    }
}
