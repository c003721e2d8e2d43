/*
 * Builds MapTrajectoryModel objects for Dagger in two steps. get passes a repository manager from
 * its provider to the constructor, then fetches a Gson and an Application and writes them in
 * through the static setters of MapTrajectoryModel_MembersInjector. create only wraps the three
 * providers, and newInstance runs just the constructor.
 */
package com.eldatec.mvp.model.trajectory;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MapTrajectoryModel_Factory implements Factory<MapTrajectoryModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public MapTrajectoryModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public MapTrajectoryModel get() {
    // The two fields are set only after the constructor returns, so the constructor cannot see
    // this factory's Gson or Application.
    MapTrajectoryModel instance = new MapTrajectoryModel(repositoryManagerProvider.get());
    MapTrajectoryModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    MapTrajectoryModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static MapTrajectoryModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new MapTrajectoryModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * Skips field injection, so the caller must fill mGson and mApplication separately, for example
   * with MapTrajectoryModel_MembersInjector.
   */
  public static MapTrajectoryModel newInstance(IRepositoryManager repositoryManager) {
    return new MapTrajectoryModel(repositoryManager);
  }
}
