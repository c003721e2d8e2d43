/*
 * Supplies AssetsRefrigeratorEditModel objects. get() constructs one with the repository manager,
 * then fills its Gson and Application fields via the static setters of
 * AssetsRefrigeratorEditModel_MembersInjector. Providers are kept from the constructor and
 * consulted on each get(), and every call builds a separate model.
 */
package com.eldatec.mvp.model.assets.refrigerator.edit;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AssetsRefrigeratorEditModel_Factory implements Factory<AssetsRefrigeratorEditModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AssetsRefrigeratorEditModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public AssetsRefrigeratorEditModel get() {
    // The model must exist before its fields can be assigned, so construction precedes the two
    // setters, which take Gson and then Application from their providers.
    AssetsRefrigeratorEditModel instance =
        new AssetsRefrigeratorEditModel(repositoryManagerProvider.get());
    AssetsRefrigeratorEditModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    AssetsRefrigeratorEditModel_MembersInjector.injectMApplication(
        instance, mApplicationProvider.get());
    return instance;
  }

  public static AssetsRefrigeratorEditModel_Factory create(Provider<IRepositoryManager> repositoryManagerProvider, Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    return new AssetsRefrigeratorEditModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * Returns a model built from the repository manager alone; its mGson and mApplication are not
   * assigned here, so a caller must inject them itself.
   */
  public static AssetsRefrigeratorEditModel newInstance(IRepositoryManager repositoryManager) {
    return new AssetsRefrigeratorEditModel(repositoryManager);
  }
}
