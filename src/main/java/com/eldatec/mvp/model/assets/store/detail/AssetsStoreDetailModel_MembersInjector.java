/*
 * Fills the Gson and Application fields of an AssetsStoreDetailModel that already exists.
 * injectMembers pulls fresh values from the two stored providers. The static inject helpers take
 * values the caller fetched itself, which is how the factory uses them right after construction.
 */
package com.eldatec.mvp.model.assets.store.detail;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AssetsStoreDetailModel_MembersInjector implements MembersInjector<AssetsStoreDetailModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AssetsStoreDetailModel_MembersInjector(Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<AssetsStoreDetailModel> create(Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new AssetsStoreDetailModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(AssetsStoreDetailModel instance) {
    // Gson is assigned before Application. Each provider is queried once per call, so injecting
    // the same instance twice can hand it different objects if the providers do not cache.
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  public static void injectMGson(AssetsStoreDetailModel instance, Gson mGson) {
    // The field is written directly, so it must stay visible to this package.
    instance.mGson = mGson;
  }

  public static void injectMApplication(AssetsStoreDetailModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
