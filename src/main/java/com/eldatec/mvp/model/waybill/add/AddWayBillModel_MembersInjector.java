/*
 * Sets the mGson and mApplication fields on an AddWayBillModel after it has been built.
 * injectMembers takes one value from each provider and hands it to the matching static setter,
 * Gson first. AddWayBillModel_Factory.get calls the same setters directly.
 */
package com.eldatec.mvp.model.waybill.add;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddWayBillModel_MembersInjector implements MembersInjector<AddWayBillModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AddWayBillModel_MembersInjector(
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<AddWayBillModel> create(
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new AddWayBillModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(AddWayBillModel instance) {
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  public static void injectMGson(AddWayBillModel instance, Gson mGson) {
    // Direct assignment, so the field must stay non-private and this class must share the model's
    // package.
    instance.mGson = mGson;
  }

  public static void injectMApplication(AddWayBillModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
