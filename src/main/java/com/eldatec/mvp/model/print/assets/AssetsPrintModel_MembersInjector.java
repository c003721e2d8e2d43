/*
 * Injects Gson and Application into an existing AssetsPrintModel. injectMembers pulls the values
 * from stored providers, while the static setters accept ready values and serve the factory as
 * well.
 */
package com.eldatec.mvp.model.print.assets;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AssetsPrintModel_MembersInjector implements MembersInjector<AssetsPrintModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AssetsPrintModel_MembersInjector(
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<AssetsPrintModel> create(
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new AssetsPrintModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(AssetsPrintModel instance) {
    // Every call draws new values from both providers and overwrites the previous fields.
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  public static void injectMGson(AssetsPrintModel instance, Gson mGson) {
    // Plain field assignment requires mGson to remain package-visible for this code to compile.
    instance.mGson = mGson;
  }

  public static void injectMApplication(AssetsPrintModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
