/*
 * Supplies AssetsPrintModel objects to Dagger. Construction takes the repository manager, and the
 * Gson and Application fields are injected next through AssetsPrintModel_MembersInjector. A new
 * model is built and all providers are queried on each get call.
 */
package com.eldatec.mvp.model.print.assets;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AssetsPrintModel_Factory implements Factory<AssetsPrintModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AssetsPrintModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public AssetsPrintModel get() {
    // Fields are written after construction, so the constructor must not depend on mGson or
    // mApplication.
    AssetsPrintModel instance = new AssetsPrintModel(repositoryManagerProvider.get());
    AssetsPrintModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    AssetsPrintModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static AssetsPrintModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new AssetsPrintModel_Factory(
        repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * The returned model has no injected Gson or Application, because this path bypasses the member
   * setters.
   */
  public static AssetsPrintModel newInstance(IRepositoryManager repositoryManager) {
    return new AssetsPrintModel(repositoryManager);
  }
}
