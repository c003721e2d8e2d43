/*
 * Produces AssetsCarDetailModel objects. get() resolves the repository manager for the
 * constructor, then resolves Gson and Application and assigns them through
 * AssetsCarDetailModel_MembersInjector. The three providers are fixed when this factory is built
 * and are each queried once per get() call.
 */
package com.eldatec.mvp.model.assets.car.detail;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AssetsCarDetailModel_Factory implements Factory<AssetsCarDetailModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AssetsCarDetailModel_Factory(Provider<IRepositoryManager> repositoryManagerProvider, Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public AssetsCarDetailModel get() {
    // Construction has to come first because the static setters need an instance to write into.
    AssetsCarDetailModel instance = new AssetsCarDetailModel(repositoryManagerProvider.get());
    AssetsCarDetailModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    AssetsCarDetailModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static AssetsCarDetailModel_Factory create(Provider<IRepositoryManager> repositoryManagerProvider, Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    return new AssetsCarDetailModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * Bypasses the Gson and Application providers. The returned model lacks those fields until
   * AssetsCarDetailModel_MembersInjector sets them.
   */
  public static AssetsCarDetailModel newInstance(IRepositoryManager repositoryManager) {
    return new AssetsCarDetailModel(repositoryManager);
  }
}
