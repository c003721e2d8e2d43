/*
 * Produces AssetsPrintPreviewModel objects for Dagger. The repository manager is handed to the
 * constructor, and the Gson and Application values are afterwards placed into fields through
 * AssetsPrintPreviewModel_MembersInjector. No instance is cached: each get asks every provider
 * again and builds a new model.
 */
package com.eldatec.mvp.model.print.assets;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AssetsPrintPreviewModel_Factory implements Factory<AssetsPrintPreviewModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AssetsPrintPreviewModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public AssetsPrintPreviewModel get() {
    // Neither injected field is set until this constructor has finished, so its body cannot use
    // mGson or mApplication.
    AssetsPrintPreviewModel instance = new AssetsPrintPreviewModel(repositoryManagerProvider.get());
    AssetsPrintPreviewModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    AssetsPrintPreviewModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static AssetsPrintPreviewModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new AssetsPrintPreviewModel_Factory(
        repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * Only the constructor runs here, so mGson and mApplication remain unassigned unless the caller
   * sets them, such as through the injector's static methods.
   */
  public static AssetsPrintPreviewModel newInstance(IRepositoryManager repositoryManager) {
    return new AssetsPrintPreviewModel(repositoryManager);
  }
}
