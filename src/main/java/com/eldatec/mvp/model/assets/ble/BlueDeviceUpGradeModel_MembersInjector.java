/*
 * Injects field dependencies into BlueDeviceUpGradeModel. injectMembers, the instance form, reads
 * the Gson and Application providers given at construction. The static setters each assign a
 * single supplied value, and BlueDeviceUpGradeModel_Factory uses them after construction.
 */
package com.eldatec.mvp.model.assets.ble;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BlueDeviceUpGradeModel_MembersInjector implements MembersInjector<BlueDeviceUpGradeModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public BlueDeviceUpGradeModel_MembersInjector(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<BlueDeviceUpGradeModel> create(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    return new BlueDeviceUpGradeModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(BlueDeviceUpGradeModel instance) {
    // Calling this again on the same model replaces both fields with fresh provider results rather
    // than keeping the earlier ones.
    instance.mGson = mGsonProvider.get();
    instance.mApplication = mApplicationProvider.get();
  }

  public static void injectMGson(BlueDeviceUpGradeModel instance, Gson mGson) {
    instance.mGson = mGson;
  }

  public static void injectMApplication(
      BlueDeviceUpGradeModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
