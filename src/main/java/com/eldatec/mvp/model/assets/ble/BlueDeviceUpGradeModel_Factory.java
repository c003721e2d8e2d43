/*
 * Builds BlueDeviceUpGradeModel instances. Each get() calls the constructor with a repository
 * manager from its provider, then injects a Gson and an Application through
 * BlueDeviceUpGradeModel_MembersInjector. create() is a static shortcut for the constructor and
 * keeps the providers without calling them.
 */
package com.eldatec.mvp.model.assets.ble;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BlueDeviceUpGradeModel_Factory implements Factory<BlueDeviceUpGradeModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public BlueDeviceUpGradeModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public BlueDeviceUpGradeModel get() {
    // There are three provider lookups per call, in this order: repository manager, Gson,
    // Application. An exception from any of them ends get() with no model returned.
    BlueDeviceUpGradeModel instance = new BlueDeviceUpGradeModel(repositoryManagerProvider.get());
    BlueDeviceUpGradeModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    BlueDeviceUpGradeModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static BlueDeviceUpGradeModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new BlueDeviceUpGradeModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * Constructor-only path; mGson and mApplication are not touched.
   */
  public static BlueDeviceUpGradeModel newInstance(IRepositoryManager repositoryManager) {
    return new BlueDeviceUpGradeModel(repositoryManager);
  }
}
