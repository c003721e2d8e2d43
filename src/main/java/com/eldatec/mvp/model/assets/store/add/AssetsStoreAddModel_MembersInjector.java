/*
 * Fills the mGson and mApplication fields of an AssetsStoreAddModel. They are set either together
 * through injectMembers, using providers given to the constructor or create, or singly through
 * static setters that AssetsStoreAddModel_Factory also relies on.
 */
package com.eldatec.mvp.model.assets.store.add;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AssetsStoreAddModel_MembersInjector implements MembersInjector<AssetsStoreAddModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AssetsStoreAddModel_MembersInjector(Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<AssetsStoreAddModel> create(Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    return new AssetsStoreAddModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(AssetsStoreAddModel instance) {
    // Reads Gson, then Application, from their providers on each call and replaces any earlier
    // field values.
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  public static void injectMGson(AssetsStoreAddModel instance, Gson mGson) {
    instance.mGson = mGson;
  }

  /**
   * Stores the given Application as is, with no check, by writing the field directly.
   */
  public static void injectMApplication(AssetsStoreAddModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
