/*
 * Injects Gson and Application into the mGson and mApplication fields of a ChangeUserModel.
 * injectMembers draws one value from each stored provider and delegates to the static setters.
 * ChangeUserModel_Factory calls those same setters right after the constructor, so both paths set
 * the fields the same way.
 */
package com.eldatec.mvp.model.me;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChangeUserModel_MembersInjector implements MembersInjector<ChangeUserModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public ChangeUserModel_MembersInjector(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<ChangeUserModel> create(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    return new ChangeUserModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(ChangeUserModel instance) {
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  /**
   * This is a plain field assignment, so mGson must be visible within this package for it to
   * compile.
   */
  public static void injectMGson(ChangeUserModel instance, Gson mGson) {
    instance.mGson = mGson;
  }

  public static void injectMApplication(ChangeUserModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
