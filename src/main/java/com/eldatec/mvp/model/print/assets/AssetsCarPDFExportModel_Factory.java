/*
 * Builds AssetsCarPDFExportModel objects for Dagger. The repository manager is passed to the
 * constructor, and the Gson and Application values are then written into fields through
 * AssetsCarPDFExportModel_MembersInjector. Every get call asks each provider again and returns a
 * new model, so the factory keeps no instance between calls.
 */
package com.eldatec.mvp.model.print.assets;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AssetsCarPDFExportModel_Factory implements Factory<AssetsCarPDFExportModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AssetsCarPDFExportModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public AssetsCarPDFExportModel get() {
    // The constructor runs before either field is assigned, so code inside it cannot rely on mGson
    // or mApplication.
    AssetsCarPDFExportModel instance = new AssetsCarPDFExportModel(repositoryManagerProvider.get());
    AssetsCarPDFExportModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    AssetsCarPDFExportModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static AssetsCarPDFExportModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new AssetsCarPDFExportModel_Factory(
        repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * Unlike get, this sets neither mGson nor mApplication, so a caller must fill them, for example
   * with the injector's static methods.
   */
  public static AssetsCarPDFExportModel newInstance(IRepositoryManager repositoryManager) {
    return new AssetsCarPDFExportModel(repositoryManager);
  }
}
