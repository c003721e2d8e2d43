/*
 * Creates AssetsDeviceManagerModel objects. get() constructs one with the repository manager from
 * its provider, then assigns Gson and Application through
 * AssetsDeviceManagerModel_MembersInjector. Dependencies are kept as providers, so each get() call
 * creates a new model and queries every provider again.
 */
package com.eldatec.mvp.model.assets.car;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AssetsDeviceManagerModel_Factory implements Factory<AssetsDeviceManagerModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AssetsDeviceManagerModel_Factory(Provider<IRepositoryManager> repositoryManagerProvider, Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public AssetsDeviceManagerModel get() {
    // Field injection follows construction, so the constructor sees mGson and mApplication not yet
    // injected.
    AssetsDeviceManagerModel instance = new AssetsDeviceManagerModel(repositoryManagerProvider.get());
    AssetsDeviceManagerModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    AssetsDeviceManagerModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static AssetsDeviceManagerModel_Factory create(Provider<IRepositoryManager> repositoryManagerProvider, Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    return new AssetsDeviceManagerModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * Returns a model built with only the constructor argument. Callers must set mGson and
   * mApplication themselves, for example with
   * AssetsDeviceManagerModel_MembersInjector.injectMembers.
   */
  public static AssetsDeviceManagerModel newInstance(IRepositoryManager repositoryManager) {
    return new AssetsDeviceManagerModel(repositoryManager);
  }
}
