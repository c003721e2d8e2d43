/*
 * Supplies AssetsCarAddModel instances by calling the constructor with a repository manager and
 * then writing the Gson and Application fields through AssetsCarAddModel_MembersInjector. create()
 * and the constructor are interchangeable ways to build this factory from three providers.
 * newInstance() is the path that skips field injection.
 */
package com.eldatec.mvp.model.assets.car.add;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * @desc 车辆添加-model
 */
public final class AssetsCarAddModel_Factory implements Factory<AssetsCarAddModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AssetsCarAddModel_Factory(Provider<IRepositoryManager> repositoryManagerProvider, Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public AssetsCarAddModel get() {
    // Each get() call makes a fresh model. The repository manager is resolved here, and the other
    // two dependencies only after construction.
    AssetsCarAddModel instance = new AssetsCarAddModel(repositoryManagerProvider.get());
    AssetsCarAddModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    AssetsCarAddModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static AssetsCarAddModel_Factory create(Provider<IRepositoryManager> repositoryManagerProvider, Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    return new AssetsCarAddModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * The result has mGson and mApplication unset until injectMembers runs on it.
   */
  public static AssetsCarAddModel newInstance(IRepositoryManager repositoryManager) {
    return new AssetsCarAddModel(repositoryManager);
  }
}
