/*
 * Sets the Gson and Application fields on an AssetsBoxAddModel that has already been created.
 * injectMembers obtains one value from each stored provider and passes it to the static setters.
 * Those setters are also called by the model's factory right after construction. They write the
 * fields directly, which requires the fields to be visible within this package.
 */
package com.eldatec.mvp.model.assets.box.add;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AssetsBoxAddModel_MembersInjector implements MembersInjector<AssetsBoxAddModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AssetsBoxAddModel_MembersInjector(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<AssetsBoxAddModel> create(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    return new AssetsBoxAddModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  /**
   * Both providers are queried on each call. The given instance must not be null, or the field
   * writes fail.
   */
  @Override
  public void injectMembers(AssetsBoxAddModel instance) {
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  public static void injectMGson(AssetsBoxAddModel instance, Gson mGson) {
    instance.mGson = mGson;
  }

  public static void injectMApplication(AssetsBoxAddModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
