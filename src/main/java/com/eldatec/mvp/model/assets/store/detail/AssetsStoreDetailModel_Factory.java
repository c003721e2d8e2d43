/*
 * Builds AssetsStoreDetailModel objects under Dagger's Factory contract. Each get call constructs
 * a new model from the repository manager provider, then writes the Gson and Application values
 * into its fields through the static helpers of the matching members injector. The three providers
 * are kept for the factory's lifetime and queried again on every get.
 */
package com.eldatec.mvp.model.assets.store.detail;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AssetsStoreDetailModel_Factory implements Factory<AssetsStoreDetailModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AssetsStoreDetailModel_Factory(Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public AssetsStoreDetailModel get() {
    // The model is constructed first because field injection needs an existing instance. Until the
    // two calls below run, mGson and mApplication hold only what the constructor left in them.
    AssetsStoreDetailModel instance = newInstance(repositoryManagerProvider.get());
    AssetsStoreDetailModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    AssetsStoreDetailModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static AssetsStoreDetailModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider, Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new AssetsStoreDetailModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * Passes only the repository manager, so a model built here alone still lacks its Gson and
   * Application fields.
   */
  public static AssetsStoreDetailModel newInstance(IRepositoryManager repositoryManager) {
    return new AssetsStoreDetailModel(repositoryManager);
  }
}
