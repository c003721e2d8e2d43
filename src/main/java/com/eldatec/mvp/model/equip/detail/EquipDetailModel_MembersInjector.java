/*
 * Fills the Gson and Application fields of an EquipDetailModel that has already been created.
 * injectMembers resolves both providers on each call. The static setters let
 * EquipDetailModel_Factory inject values it has obtained itself.
 */
package com.eldatec.mvp.model.equip.detail;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EquipDetailModel_MembersInjector implements MembersInjector<EquipDetailModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public EquipDetailModel_MembersInjector(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<EquipDetailModel> create(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    return new EquipDetailModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(EquipDetailModel instance) {
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  /**
   * The field is written directly from outside the model class. For that to compile,
   * EquipDetailModel's mGson (and mApplication, set below) must be accessible from this package
   * and not private.
   */
  public static void injectMGson(EquipDetailModel instance, Gson mGson) {
    instance.mGson = mGson;
  }

  public static void injectMApplication(
      EquipDetailModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
