/*
 * Injects the Gson and Application fields into an AssetsStoreDataExportModel after it has been
 * built. injectMembers reads both values from the stored providers. The static injectors take
 * values supplied by the caller, which is the path the factory follows after construction.
 */
package com.eldatec.mvp.model.assets.store.report;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AssetsStoreDataExportModel_MembersInjector implements MembersInjector<AssetsStoreDataExportModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AssetsStoreDataExportModel_MembersInjector(Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<AssetsStoreDataExportModel> create(Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new AssetsStoreDataExportModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(AssetsStoreDataExportModel instance) {
    // Gson is set before Application. Each call fetches new values from the providers, so whether
    // repeated injection reuses objects depends on the providers.
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  public static void injectMGson(AssetsStoreDataExportModel instance, Gson mGson) {
    // The write goes straight to the field, so it must not be private to the model class.
    instance.mGson = mGson;
  }

  public static void injectMApplication(AssetsStoreDataExportModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
