/*
 * Exposes the view and model only through ResourceContract interfaces, so code depending on this
 * graph never sees the concrete classes.
 */
package com.eldatec.di.module.resource

import com.jess.arms.di.scope.FragmentScope
import com.eldatec.mvp.contract.resource.ResourceContract
import com.eldatec.mvp.model.resource.ResourceModel
import dagger.Module
import dagger.Provides

/**
 * Binds the Resource view handed in by its screen and ResourceModel for ResourcePresenter.
 * FragmentScope, the scope of the component that uses it.
 */
@Module
class ResourceModule(private val view: ResourceContract.View) {

    @FragmentScope
    @Provides
    fun provideResourceView(): ResourceContract.View = view

    /**
     * FragmentScope caches the model, so each component keeps one ResourceModel for its lifetime.
     */
    @FragmentScope
    @Provides
    fun provideResourceModel(model: ResourceModel): ResourceContract.Model = model
}
