/*
 * Produces AssetsStoreModel instances. get() hands the repository manager to the constructor, then
 * stores Gson and Application into the new object with the static setters of
 * AssetsStoreModel_MembersInjector. Each get() call makes a new model and reads each of the three
 * providers once.
 */
package com.eldatec.mvp.model.assets.store;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AssetsStoreModel_Factory implements Factory<AssetsStoreModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AssetsStoreModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public AssetsStoreModel get() {
    // Field setting must follow construction, since the setters need the instance; an exception
    // from any provider's get() propagates and no model is returned.
    AssetsStoreModel instance = new AssetsStoreModel(repositoryManagerProvider.get());
    AssetsStoreModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    AssetsStoreModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static AssetsStoreModel_Factory create(Provider<IRepositoryManager> repositoryManagerProvider, Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    return new AssetsStoreModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * Only the constructor runs here, so mGson and mApplication are left for separate injection.
   */
  public static AssetsStoreModel newInstance(IRepositoryManager repositoryManager) {
    return new AssetsStoreModel(repositoryManager);
  }
}
