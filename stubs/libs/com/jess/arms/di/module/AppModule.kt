/*
 * Stand-in for MVPArms (com.jess.arms.di.module), not served by any registry here.
 */
package com.jess.arms.di.module

import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.integration.RepositoryManager
import dagger.Binds
import dagger.Module

@Module
abstract class AppModule {
    @Binds
    abstract fun bindRepositoryManager(repositoryManager: RepositoryManager): IRepositoryManager
}
