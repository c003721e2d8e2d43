/*
 * Assigns the Gson and Application fields of an existing WayBillModel. injectMembers asks each
 * provider for a value and routes it to the matching static setter, Gson first.
 * WayBillModel_Factory.get reuses these setters after calling the constructor.
 */
package com.eldatec.mvp.model.waybill;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WayBillModel_MembersInjector implements MembersInjector<WayBillModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public WayBillModel_MembersInjector(
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<WayBillModel> create(
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new WayBillModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(WayBillModel instance) {
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  public static void injectMGson(WayBillModel instance, Gson mGson) {
    // A plain field assignment, which needs mGson to be visible within the package; making it
    // private would break this line.
    instance.mGson = mGson;
  }

  public static void injectMApplication(WayBillModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
