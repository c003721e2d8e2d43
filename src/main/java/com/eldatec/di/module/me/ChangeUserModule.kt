/*
 * Binds ChangeUserContract's View to the object handed to the constructor and its Model to a
 * ChangeUserModel from the graph, once per ActivityScope component.
 */
package com.eldatec.di.module.me

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.me.ChangeUserContract
import com.eldatec.mvp.model.me.ChangeUserModel

import dagger.Module
import dagger.Provides

@Module
class ChangeUserModule(private val view: ChangeUserContract.View) {
    @ActivityScope
    @Provides
    fun provideChangeUserView(): ChangeUserContract.View {
        return this.view
    }

    /**
     * Dagger constructs ChangeUserModel, and this method only narrows it to the interface.
     */
    @ActivityScope
    @Provides
    fun provideChangeUserModel(model: ChangeUserModel): ChangeUserContract.Model {
        return model
    }
}
