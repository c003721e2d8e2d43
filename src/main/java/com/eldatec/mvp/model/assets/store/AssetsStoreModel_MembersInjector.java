/*
 * Writes Gson and Application into the mGson and mApplication fields of an AssetsStoreModel. This
 * is done via injectMembers with the stored providers, or via static setters shared with
 * AssetsStoreModel_Factory.
 */
package com.eldatec.mvp.model.assets.store;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AssetsStoreModel_MembersInjector implements MembersInjector<AssetsStoreModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AssetsStoreModel_MembersInjector(Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<AssetsStoreModel> create(Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    return new AssetsStoreModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(AssetsStoreModel instance) {
    // Gson is fetched and stored before Application; each call fetches fresh values from the
    // providers and overwrites earlier ones.
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  /**
   * Direct field access from this class requires mGson to be non-private within the same package.
   */
  public static void injectMGson(AssetsStoreModel instance, Gson mGson) {
    instance.mGson = mGson;
  }

  public static void injectMApplication(AssetsStoreModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
