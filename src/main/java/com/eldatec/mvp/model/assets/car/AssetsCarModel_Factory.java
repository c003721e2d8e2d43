/*
 * Builds AssetsCarModel objects in two phases. get() passes the repository manager to the
 * constructor, then fills the Gson and Application fields through AssetsCarModel_MembersInjector.
 * Only providers are stored, so each get() call creates a new model and resolves all three
 * dependencies again.
 */
package com.eldatec.mvp.model.assets.car;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * 车辆管理
 */
public final class AssetsCarModel_Factory implements Factory<AssetsCarModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AssetsCarModel_Factory(
          Provider<IRepositoryManager> repositoryManagerProvider,
          Provider<Gson> mGsonProvider,
          Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public AssetsCarModel get() {
    // The constructor runs before the two field writes below, so it cannot yet use mGson or
    // mApplication.
    AssetsCarModel instance = new AssetsCarModel(repositoryManagerProvider.get());
    AssetsCarModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    AssetsCarModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static AssetsCarModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new AssetsCarModel_Factory(
        repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * Builds without field injection. mGson and mApplication stay unset until injectMembers is
   * applied to the result.
   */
  public static AssetsCarModel newInstance(IRepositoryManager repositoryManager) {
    return new AssetsCarModel(repositoryManager);
  }
}
