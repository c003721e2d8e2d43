/*
 * Assigns Gson and Application into the mGson and mApplication fields of an
 * AssetsRefrigeratorEditModel. This happens either in one step through injectMembers, using the
 * providers given at construction, or one field at a time through the static setters that
 * AssetsRefrigeratorEditModel_Factory invokes.
 */
package com.eldatec.mvp.model.assets.refrigerator.edit;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AssetsRefrigeratorEditModel_MembersInjector implements MembersInjector<AssetsRefrigeratorEditModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AssetsRefrigeratorEditModel_MembersInjector(Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<AssetsRefrigeratorEditModel> create(Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    return new AssetsRefrigeratorEditModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(AssetsRefrigeratorEditModel instance) {
    // Both providers are queried on every call, in Gson-then-Application order, replacing whatever
    // the fields held before.
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  public static void injectMGson(AssetsRefrigeratorEditModel instance, Gson mGson) {
    instance.mGson = mGson;
  }

  /**
   * A plain field write; the Application passed in, null included, is stored unchanged.
   */
  public static void injectMApplication(AssetsRefrigeratorEditModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
