/*
 * Builds AssetsBoxModel objects for Dagger. get constructs a model around a repository manager
 * taken from its provider, then sets the model's Gson and Application fields through the static
 * setters of the matching members injector. The three providers are only stored here and are
 * queried on each get call. create wraps the providers in a new factory, and newInstance builds a
 * bare model from a given repository manager.
 */
package com.eldatec.mvp.model.assets.box;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AssetsBoxModel_Factory implements Factory<AssetsBoxModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AssetsBoxModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  /**
   * The constructor must run first because both field setters need an existing instance. The
   * fields are written only after the constructor returns, so the constructor cannot use them.
   */
  @Override
  public AssetsBoxModel get() {
    AssetsBoxModel instance = new AssetsBoxModel(repositoryManagerProvider.get());
    AssetsBoxModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    AssetsBoxModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static AssetsBoxModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new AssetsBoxModel_Factory(
        repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * This only runs the constructor. mGson and mApplication are not set here, so callers must
   * inject them before using them.
   */
  public static AssetsBoxModel newInstance(IRepositoryManager repositoryManager) {
    return new AssetsBoxModel(repositoryManager);
  }
}
