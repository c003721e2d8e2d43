/*
 * The Register component gets RegisterContract types only; the view is fixed when the module is
 * constructed, and the model is whatever RegisterModel Dagger injects.
 */
package com.eldatec.di.module.start

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.start.RegisterContract
import com.eldatec.mvp.model.start.RegisterModel
import dagger.Module
import dagger.Provides

/**
 * Binds the Register view handed in by its screen and RegisterModel for RegisterPresenter.
 * ActivityScope, the scope of the component that uses it.
 */
@Module
class RegisterModule(private val view: RegisterContract.View) {

    @ActivityScope
    @Provides
    fun provideRegisterView(): RegisterContract.View = view

    /**
     * ActivityScope keeps one model for the component's lifetime.
     */
    @ActivityScope
    @Provides
    fun provideRegisterModel(model: RegisterModel): RegisterContract.Model = model
}
