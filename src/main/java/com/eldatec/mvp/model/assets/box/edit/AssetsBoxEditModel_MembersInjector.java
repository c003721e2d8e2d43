/*
 * Assigns mGson and mApplication on an AssetsBoxEditModel that has already been built. The values
 * come either from the two providers held here, through injectMembers, or straight from the
 * arguments of the static setters that AssetsBoxEditModel_Factory calls.
 */
package com.eldatec.mvp.model.assets.box.edit;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AssetsBoxEditModel_MembersInjector implements MembersInjector<AssetsBoxEditModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AssetsBoxEditModel_MembersInjector(
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<AssetsBoxEditModel> create(Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new AssetsBoxEditModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(AssetsBoxEditModel instance) {
    // The order is Gson then Application, and both providers are queried anew on every call,
    // replacing any values the fields already held.
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  /**
   * The static form lets the factory set the field without creating an injector object.
   */
  public static void injectMGson(AssetsBoxEditModel instance, Gson mGson) {
    instance.mGson = mGson;
  }

  public static void injectMApplication(AssetsBoxEditModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
