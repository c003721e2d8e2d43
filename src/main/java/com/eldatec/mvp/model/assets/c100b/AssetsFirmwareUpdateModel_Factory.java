/*
 * Creates an AssetsFirmwareUpdateModel on each get() call. It calls the constructor with a
 * repository manager from its provider, then uses the static setters of
 * AssetsFirmwareUpdateModel_MembersInjector to set the Gson and Application fields, and returns
 * the finished instance.
 */
package com.eldatec.mvp.model.assets.c100b;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AssetsFirmwareUpdateModel_Factory implements Factory<AssetsFirmwareUpdateModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AssetsFirmwareUpdateModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public AssetsFirmwareUpdateModel get() {
    // Only the repository manager is available inside the model's constructor; the two injected
    // fields are set after it returns.
    AssetsFirmwareUpdateModel instance = new AssetsFirmwareUpdateModel(repositoryManagerProvider.get());
    // Each get() call fetches one Gson and one Application from their providers and assigns them
    // to this instance in that order.
    AssetsFirmwareUpdateModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    AssetsFirmwareUpdateModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static AssetsFirmwareUpdateModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    // create just wraps the three providers; no provider is queried until get() runs.
    return new AssetsFirmwareUpdateModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  public static AssetsFirmwareUpdateModel newInstance(IRepositoryManager repositoryManager) {
    // newInstance constructs the model without field injection, so mGson and mApplication stay
    // unset and the caller is responsible for setting them.
    return new AssetsFirmwareUpdateModel(repositoryManager);
  }
}
