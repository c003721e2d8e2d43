/*
 * Supplies ClassifyAlarmTypeModel objects. get() constructs one from the repository manager
 * provider and then injects the Gson and Application fields through
 * ClassifyAlarmTypeModel_MembersInjector. create() wraps the providers without calling them, and
 * newInstance() builds a model with no field injection.
 */
package com.eldatec.mvp.model.me.classify;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ClassifyAlarmTypeModel_Factory implements Factory<ClassifyAlarmTypeModel> {
    private final Provider<IRepositoryManager> repositoryManagerProvider;

    private final Provider<Gson> mGsonProvider;

    private final Provider<Application> mApplicationProvider;

    public ClassifyAlarmTypeModel_Factory(Provider<IRepositoryManager> repositoryManagerProvider, Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
        this.repositoryManagerProvider = repositoryManagerProvider;
        this.mGsonProvider = mGsonProvider;
        this.mApplicationProvider = mApplicationProvider;
    }

    @Override
    public ClassifyAlarmTypeModel get() {
        // Only IRepositoryManager is a constructor argument; Gson and Application are attached
        // afterwards, so the constructor cannot rely on them.
        ClassifyAlarmTypeModel instance = new ClassifyAlarmTypeModel(repositoryManagerProvider.get());
        ClassifyAlarmTypeModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
        // Each get() fetches new values from both providers, so sharing between models depends on
        // the providers' scoping rather than on this factory.
        ClassifyAlarmTypeModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
        return instance;
    }

    public static ClassifyAlarmTypeModel_Factory create(
            Provider<IRepositoryManager> repositoryManagerProvider,
            Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
        return new ClassifyAlarmTypeModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
    }

    /**
     * Leaves mGson and mApplication to be set later by a members injector or by hand.
     */
    public static ClassifyAlarmTypeModel newInstance(IRepositoryManager repositoryManager) {
        return new ClassifyAlarmTypeModel(repositoryManager);
    }
}
