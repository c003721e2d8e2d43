/*
 * Fills the Gson and Application fields of a WayBillInfoModel that has already been constructed.
 * injectMembers fetches a value from each provider and passes it to the matching static setter,
 * Gson before Application. WayBillInfoModel_Factory.get uses the same setters after construction.
 */
package com.eldatec.mvp.model.waybill.detail;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WayBillInfoModel_MembersInjector implements MembersInjector<WayBillInfoModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public WayBillInfoModel_MembersInjector(
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<WayBillInfoModel> create(
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new WayBillInfoModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(WayBillInfoModel instance) {
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  public static void injectMGson(WayBillInfoModel instance, Gson mGson) {
    // Writes the field directly, so mGson must remain accessible from this package and cannot be
    // made private.
    instance.mGson = mGson;
  }

  public static void injectMApplication(WayBillInfoModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
