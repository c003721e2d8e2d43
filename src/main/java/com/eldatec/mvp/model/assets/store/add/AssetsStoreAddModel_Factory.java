/*
 * Creates AssetsStoreAddModel objects. The repository manager goes to the constructor, and the
 * Gson and Application fields are then set through the static helpers of
 * AssetsStoreAddModel_MembersInjector. The providers come in once through the constructor or
 * create, and each get() builds a new model from fresh provider reads.
 */
package com.eldatec.mvp.model.assets.store.add;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AssetsStoreAddModel_Factory implements Factory<AssetsStoreAddModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AssetsStoreAddModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public AssetsStoreAddModel get() {
    // The instance has to exist before its fields are written, so construction runs first, then
    // Gson, then Application.
    AssetsStoreAddModel instance = new AssetsStoreAddModel(repositoryManagerProvider.get());
    AssetsStoreAddModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    AssetsStoreAddModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static AssetsStoreAddModel_Factory create(Provider<IRepositoryManager> repositoryManagerProvider, Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    return new AssetsStoreAddModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * Bypasses field injection; the model holds only the repository manager until mGson and
   * mApplication are set elsewhere.
   */
  public static AssetsStoreAddModel newInstance(IRepositoryManager repositoryManager) {
    return new AssetsStoreAddModel(repositoryManager);
  }
}
