/*
 * Produces AssetsStoreDataExportModel objects under Dagger's Factory contract. On each get it
 * constructs a new model from the repository manager provider, then stores Gson and Application
 * values into the model's fields through AssetsStoreDataExportModel_MembersInjector's static
 * methods. The three providers live as long as the factory and are consulted anew on every call.
 */
package com.eldatec.mvp.model.assets.store.report;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AssetsStoreDataExportModel_Factory implements Factory<AssetsStoreDataExportModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AssetsStoreDataExportModel_Factory(Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public AssetsStoreDataExportModel get() {
    // The instance has to exist before its fields can be assigned. Skipping the two lines below
    // would return a model whose mGson and mApplication were never set here.
    AssetsStoreDataExportModel instance = newInstance(repositoryManagerProvider.get());
    AssetsStoreDataExportModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    AssetsStoreDataExportModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static AssetsStoreDataExportModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider, Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new AssetsStoreDataExportModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * Takes just the repository manager. The Gson and Application fields are left to separate
   * injection.
   */
  public static AssetsStoreDataExportModel newInstance(IRepositoryManager repositoryManager) {
    return new AssetsStoreDataExportModel(repositoryManager);
  }
}
