/*
 * Supplies an ActivityScope component with the OrganizeContract view fixed at construction and an
 * OrganizeModel that Dagger builds.
 */
package com.eldatec.di.module.organize

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.organize.OrganizeContract
import com.eldatec.mvp.model.organize.OrganizeModel
import dagger.Module
import dagger.Provides

@Module
class OrganizeModule(private val view: OrganizeContract.View) {

    @ActivityScope
    @Provides
    fun provideOrganizeView(): OrganizeContract.View = this.view

    /**
     * Consumers inject only the Model interface.
     */
    @ActivityScope
    @Provides
    fun provideOrganizeModel(model: OrganizeModel): OrganizeContract.Model = model
}
