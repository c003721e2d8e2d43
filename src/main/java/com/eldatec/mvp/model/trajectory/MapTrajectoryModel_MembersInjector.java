/*
 * Fills the mGson and mApplication fields of a MapTrajectoryModel that already exists.
 * injectMembers fetches one value from each provider and passes it to the matching static setter,
 * Gson first. MapTrajectoryModel_Factory.get calls the same setters right after construction.
 */
package com.eldatec.mvp.model.trajectory;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MapTrajectoryModel_MembersInjector implements MembersInjector<MapTrajectoryModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public MapTrajectoryModel_MembersInjector(
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<MapTrajectoryModel> create(
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new MapTrajectoryModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(MapTrajectoryModel instance) {
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  public static void injectMGson(MapTrajectoryModel instance, Gson mGson) {
    // Writes the field directly, so mGson must not be private and this class must stay in the
    // model's package.
    instance.mGson = mGson;
  }

  public static void injectMApplication(MapTrajectoryModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
