/*
 * Builds AssetsRefrigeratorDetailModel instances for Dagger. get() passes the repository manager
 * to the constructor, then sets the Gson and Application fields through the static helpers of
 * AssetsRefrigeratorDetailModel_MembersInjector. The three providers are held from construction
 * and read on every get() call, so each call yields a new model object.
 */
package com.eldatec.mvp.model.assets.refrigerator.detail;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AssetsRefrigeratorDetailModel_Factory implements Factory<AssetsRefrigeratorDetailModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AssetsRefrigeratorDetailModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public AssetsRefrigeratorDetailModel get() {
    // Construction comes first because the fields can only be set once an instance exists; the two
    // setters below then run in Gson-then-Application order.
    AssetsRefrigeratorDetailModel instance =
        new AssetsRefrigeratorDetailModel(repositoryManagerProvider.get());
    AssetsRefrigeratorDetailModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    AssetsRefrigeratorDetailModel_MembersInjector.injectMApplication(
        instance, mApplicationProvider.get());
    return instance;
  }

  public static AssetsRefrigeratorDetailModel_Factory create(Provider<IRepositoryManager> repositoryManagerProvider, Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    return new AssetsRefrigeratorDetailModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * Skips field injection: the returned model gets only the repository manager, so mGson and
   * mApplication are not assigned here and must be injected separately.
   */
  public static AssetsRefrigeratorDetailModel newInstance(IRepositoryManager repositoryManager) {
    return new AssetsRefrigeratorDetailModel(repositoryManager);
  }
}
