/*
 * Neither provider creates anything: the view is the constructor argument and the LoginModel
 * instance comes from Dagger, then both are exposed as LoginContract types.
 */
package com.eldatec.di.module.start

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.start.LoginContract
import com.eldatec.mvp.model.start.LoginModel
import dagger.Module
import dagger.Provides

/**
 * Binds the Login view handed in by its screen and LoginModel for LoginPresenter.
 * ActivityScope, the scope of the component that uses it.
 */
@Module
class LoginModule(private val view: LoginContract.View) {

    @ActivityScope
    @Provides
    fun provideLoginView(): LoginContract.View = view

    /**
     * ActivityScope caches this model per component.
     */
    @ActivityScope
    @Provides
    fun provideLoginModel(model: LoginModel): LoginContract.Model = model
}
