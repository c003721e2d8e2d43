/*
 * Assigns Gson and Application to an existing DeviceOverdueModel. injectMembers asks each provider
 * for a value on every call. DeviceOverdueModel_Factory reuses the static setters after it builds
 * a model itself.
 */
package com.eldatec.mvp.model.equipfee;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeviceOverdueModel_MembersInjector implements MembersInjector<DeviceOverdueModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public DeviceOverdueModel_MembersInjector(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<DeviceOverdueModel> create(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    return new DeviceOverdueModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(DeviceOverdueModel instance) {
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  /**
   * The field is set directly from this class, so DeviceOverdueModel's mGson must be accessible in
   * this package and cannot be private. The same holds for mApplication, which is set below.
   */
  public static void injectMGson(DeviceOverdueModel instance, Gson mGson) {
    instance.mGson = mGson;
  }

  public static void injectMApplication(
      DeviceOverdueModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
