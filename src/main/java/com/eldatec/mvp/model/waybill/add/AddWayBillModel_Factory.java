/*
 * Creates AddWayBillModel objects for Dagger. get first calls the constructor with a repository
 * manager from its provider, then fetches a Gson and an Application and sets them through the
 * static setters of AddWayBillModel_MembersInjector. create just keeps the three providers, and
 * newInstance does construction without any field injection.
 */
package com.eldatec.mvp.model.waybill.add;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AddWayBillModel_Factory implements Factory<AddWayBillModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AddWayBillModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public AddWayBillModel get() {
    // The constructor runs before either field is assigned here, so it cannot depend on this
    // factory's Gson or Application.
    AddWayBillModel instance = new AddWayBillModel(repositoryManagerProvider.get());
    AddWayBillModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    AddWayBillModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static AddWayBillModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new AddWayBillModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * Only construction happens here; mGson and mApplication stay unset by this method until the
   * caller injects them.
   */
  public static AddWayBillModel newInstance(IRepositoryManager repositoryManager) {
    return new AddWayBillModel(repositoryManager);
  }
}
