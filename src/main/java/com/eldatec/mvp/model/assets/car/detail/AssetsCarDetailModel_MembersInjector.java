/*
 * Fills AssetsCarDetailModel's mGson and mApplication on an instance built elsewhere.
 * injectMembers takes a value from each stored provider and forwards it to the matching static
 * setter. The per-instance path and the static path therefore end in the same direct field
 * assignments.
 */
package com.eldatec.mvp.model.assets.car.detail;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AssetsCarDetailModel_MembersInjector implements MembersInjector<AssetsCarDetailModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AssetsCarDetailModel_MembersInjector(Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<AssetsCarDetailModel> create(Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    return new AssetsCarDetailModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(AssetsCarDetailModel instance) {
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  public static void injectMGson(AssetsCarDetailModel instance, Gson mGson) {
    instance.mGson = mGson;
  }

  /**
   * Any value, including null, is written exactly as given, with no check here.
   */
  public static void injectMApplication(AssetsCarDetailModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
