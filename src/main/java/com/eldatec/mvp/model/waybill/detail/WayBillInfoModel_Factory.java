/*
 * Produces WayBillInfoModel objects for Dagger. get constructs the model with a repository manager
 * from its provider, then fetches a Gson and an Application and writes them through the static
 * setters of WayBillInfoModel_MembersInjector. create wraps the three providers, and newInstance
 * only calls the constructor.
 */
package com.eldatec.mvp.model.waybill.detail;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WayBillInfoModel_Factory implements Factory<WayBillInfoModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public WayBillInfoModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public WayBillInfoModel get() {
    // Both fields are assigned after this call returns, so the WayBillInfoModel constructor cannot
    // see this factory's Gson or Application.
    WayBillInfoModel instance = new WayBillInfoModel(repositoryManagerProvider.get());
    WayBillInfoModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    WayBillInfoModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static WayBillInfoModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new WayBillInfoModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * No field injection happens here, so mGson and mApplication must be supplied afterwards by the
   * caller.
   */
  public static WayBillInfoModel newInstance(IRepositoryManager repositoryManager) {
    return new WayBillInfoModel(repositoryManager);
  }
}
