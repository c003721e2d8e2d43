/*
 * Builds ViewModel factories, each wrapping one DAO from the shared Room database. Each public
 * method goes through a private helper that calls `ZKSDatabase.getInstance`. As a result, every
 * factory, whatever Context it is given, is backed by the same database once that database exists.
 * A new factory object is made on each call, so callers that need one instance must keep it.
 */
package com.eldatec.persistence

import android.content.Context
import com.eldatec.persistence.c100b.C100BBlueDao
import com.eldatec.persistence.c100b.C100BBlueViewModelFactory
import com.eldatec.persistence.ice_floe.IceFloeInfoDao
import com.eldatec.persistence.ice_floe.IceFlorViewModelFactory
import com.eldatec.persistence.print_option.PrintOptionDao
import com.eldatec.persistence.print_option.PrintOptionViewModelFactory
import com.eldatec.persistence.tag.TagInfoDao
import com.eldatec.persistence.tag.TagViewModelFactory
import com.eldatec.persistence.user.UserInfoDao
import com.eldatec.persistence.user.UserViewModelFactory

/**
 * Enables injection of data sources.
 */
object Injection {
    /**
     * Any Context works, because the database keeps only the application context.
     */
    private fun provideUserDataSource(context: Context): UserInfoDao =
        ZKSDatabase.getInstance(context).dao()

    /**
     * The user factory is the only one with a generic name, matching the database's `dao()`
     * accessor.
     */
    fun provideViewModelFactory(context: Context): UserViewModelFactory {
        return UserViewModelFactory(
            provideUserDataSource(
                context
            )
        )
    }


    /**
     * Reached only through `provideC100BBlueUpLoadFactory`, like the other private helpers, each
     * of which serves one public method.
     */
    private fun provideC100BBlueUpLoadDataSource(context: Context): C100BBlueDao =
        ZKSDatabase.getInstance(context).c100BBlueDao()

    fun provideC100BBlueUpLoadFactory(context: Context): C100BBlueViewModelFactory {
        return C100BBlueViewModelFactory(
            provideC100BBlueUpLoadDataSource(
                context
            )
        )
    }

    private fun provideTagDataSource(context: Context): TagInfoDao =
        ZKSDatabase.getInstance(context).tagDao()

    fun provideTagFactory(context: Context): TagViewModelFactory {
        return TagViewModelFactory(
            provideTagDataSource(
                context
            )
        )
    }

    /**
     * Uses the name `IceFlor` as it stands, while the DAO type is spelled `IceFloe`.
     */
    private fun provideIceFlorSource(context: Context): IceFloeInfoDao =
        ZKSDatabase.getInstance(context).iceFloeInfoDao()

    fun provideIceFlorFactory(context: Context): IceFlorViewModelFactory {
        return IceFlorViewModelFactory(
            provideIceFlorSource(
                context
            )
        )
    }

    private fun providePrintOptionSource(context: Context): PrintOptionDao =
        ZKSDatabase.getInstance(context).printOptionDao()

    fun providePrintOptionFactory(context: Context): PrintOptionViewModelFactory {
        return PrintOptionViewModelFactory(
            providePrintOptionSource(
                context
            )
        )
    }

}
