/*
 * Supplies AssetsBoxBindModel objects to Dagger. get constructs the model with the repository
 * manager from its provider, then sets its Gson and Application fields through
 * AssetsBoxBindModel_MembersInjector's static setters. The providers are stored when the factory
 * is built and read only during get. create is a static shortcut to the constructor, while
 * newInstance returns a model built from a given repository manager without those fields set.
 */
package com.eldatec.mvp.model.assets.box.bind;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AssetsBoxBindModel_Factory implements Factory<AssetsBoxBindModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AssetsBoxBindModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  /**
   * Construction comes before injection because the setters write into an existing object. The
   * model's constructor therefore runs while mGson and mApplication are still unassigned.
   */
  @Override
  public AssetsBoxBindModel get() {
    AssetsBoxBindModel instance = new AssetsBoxBindModel(repositoryManagerProvider.get());
    AssetsBoxBindModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    AssetsBoxBindModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static AssetsBoxBindModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new AssetsBoxBindModel_Factory(
        repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * This path bypasses the two setters. A model obtained here lacks its Gson and Application
   * fields until something injects them.
   */
  public static AssetsBoxBindModel newInstance(IRepositoryManager repositoryManager) {
    return new AssetsBoxBindModel(repositoryManager);
  }
}
