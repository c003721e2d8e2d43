/*
 * Fills the Gson and Application fields of an AssetsBoxModel that already exists. injectMembers
 * pulls one value from each stored provider and hands it to the static setters. The model's
 * factory calls those same setters directly after construction. Both setters assign the fields
 * directly, so those fields must be reachable from this package.
 */
package com.eldatec.mvp.model.assets.box;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AssetsBoxModel_MembersInjector implements MembersInjector<AssetsBoxModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AssetsBoxModel_MembersInjector(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<AssetsBoxModel> create(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    return new AssetsBoxModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  /**
   * The providers are asked again on every call. The instance must already be constructed, because
   * nothing here creates one.
   */
  @Override
  public void injectMembers(AssetsBoxModel instance) {
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  public static void injectMGson(AssetsBoxModel instance, Gson mGson) {
    instance.mGson = mGson;
  }

  public static void injectMApplication(AssetsBoxModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
