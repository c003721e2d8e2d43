/*
 * Exposes the view handed to the constructor and a SearchOrganizeModel from the graph as
 * SearchOrganizeContract's View and Model, once per ActivityScope component.
 */
package com.eldatec.di.module.organize

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.organize.SearchOrganizeContract
import com.eldatec.mvp.model.organize.SearchOrganizeModel
import dagger.Module
import dagger.Provides

@Module
class SearchOrganizeModule(private val view: SearchOrganizeContract.View) {

    @ActivityScope
    @Provides
    fun provideSearchOrganizeView(): SearchOrganizeContract.View = this.view

    /**
     * Scoping gives the component a single shared model.
     */
    @ActivityScope
    @Provides
    fun provideSearchOrganizeModel(model: SearchOrganizeModel): SearchOrganizeContract.Model = model
}
