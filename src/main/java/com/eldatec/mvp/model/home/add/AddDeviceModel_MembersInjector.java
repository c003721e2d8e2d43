/*
 * Fills the mGson and mApplication fields of an already built AddDeviceModel. An instance keeps
 * two providers, and injectMembers reads each once per call, Gson first and then Application. It
 * writes them through the two static setters that AddDeviceModel_Factory also uses after
 * construction.
 */
package com.eldatec.mvp.model.home.add;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddDeviceModel_MembersInjector implements MembersInjector<AddDeviceModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AddDeviceModel_MembersInjector(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<AddDeviceModel> create(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    return new AddDeviceModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(AddDeviceModel instance) {
    // Calling injectMembers again on the same object overwrites both fields with whatever the
    // providers return at that moment.
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  public static void injectMGson(AddDeviceModel instance, Gson mGson) {
    instance.mGson = mGson;
  }

  public static void injectMApplication(AddDeviceModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
