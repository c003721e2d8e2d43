/*
 * Builds WayBillModel objects for Dagger. get first constructs the model with a repository manager
 * taken from its provider, then fetches a Gson and an Application and assigns them through the
 * static setters of WayBillModel_MembersInjector. create only stores the three providers, and
 * newInstance performs construction alone.
 */
package com.eldatec.mvp.model.waybill;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WayBillModel_Factory implements Factory<WayBillModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public WayBillModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public WayBillModel get() {
    // Field values arrive after construction, so code in the WayBillModel constructor cannot use
    // this factory's mGson or mApplication.
    WayBillModel instance = new WayBillModel(repositoryManagerProvider.get());
    WayBillModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    WayBillModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static WayBillModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new WayBillModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * Returns a model whose mGson and mApplication have not been set by this method; the caller has
   * to inject them.
   */
  public static WayBillModel newInstance(IRepositoryManager repositoryManager) {
    return new WayBillModel(repositoryManager);
  }
}
