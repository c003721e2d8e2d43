/*
 * Produces AssetsModel objects. get() constructs one with the repository manager from its
 * provider, then fills the Gson and Application fields through AssetsModel_MembersInjector and
 * returns it. All three providers are queried on every call, and create() only stores them.
 */
package com.eldatec.mvp.model.assets;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AssetsModel_Factory implements Factory<AssetsModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AssetsModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public AssetsModel get() {
    // Construction comes first because the injector's setters need an existing instance; the two
    // fields are assigned only after the constructor returns.
    AssetsModel instance = new AssetsModel(repositoryManagerProvider.get());
    AssetsModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    AssetsModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static AssetsModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new AssetsModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * Runs the constructor alone, leaving mGson and mApplication to be set separately.
   */
  public static AssetsModel newInstance(IRepositoryManager repositoryManager) {
    return new AssetsModel(repositoryManager);
  }
}
