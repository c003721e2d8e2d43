/*
 * Injects Gson and Application into a DeviceExpiredModel that was created elsewhere. injectMembers
 * gets a value from each provider every time it runs. The static setters are shared with
 * DeviceExpiredModel_Factory, which passes values it has already resolved.
 */
package com.eldatec.mvp.model.equipfee;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeviceExpiredModel_MembersInjector implements MembersInjector<DeviceExpiredModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public DeviceExpiredModel_MembersInjector(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<DeviceExpiredModel> create(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    return new DeviceExpiredModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(DeviceExpiredModel instance) {
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  /**
   * Because this writes the field from another class, DeviceExpiredModel's mGson has to be visible
   * in this package and not private. The mApplication field below needs the same access.
   */
  public static void injectMGson(DeviceExpiredModel instance, Gson mGson) {
    instance.mGson = mGson;
  }

  public static void injectMApplication(
      DeviceExpiredModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
