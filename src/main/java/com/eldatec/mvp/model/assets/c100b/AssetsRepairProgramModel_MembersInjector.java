/*
 * Fills mGson and mApplication on an existing AssetsRepairProgramModel. The values come either
 * from the two providers through injectMembers, or from the static setters that
 * AssetsRepairProgramModel_Factory calls directly after it constructs a model.
 */
package com.eldatec.mvp.model.assets.c100b;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AssetsRepairProgramModel_MembersInjector implements MembersInjector<AssetsRepairProgramModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AssetsRepairProgramModel_MembersInjector(
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<AssetsRepairProgramModel> create(Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new AssetsRepairProgramModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(AssetsRepairProgramModel instance) {
    // Each call asks both providers again, Gson first, and the results overwrite whatever the
    // fields held before.
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  public static void injectMGson(AssetsRepairProgramModel instance, Gson mGson) {
    instance.mGson = mGson;
  }

  /**
   * The static form lets the factory set the field with an Application it already obtained,
   * without creating an injector.
   */
  public static void injectMApplication(AssetsRepairProgramModel instance,
      Application mApplication) {
    instance.mApplication = mApplication;
  }
}
