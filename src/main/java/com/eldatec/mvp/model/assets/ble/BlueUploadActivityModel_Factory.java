/*
 * Assembles BlueUploadActivityModel objects for dependency injection. get() passes the repository
 * manager from its provider to the constructor, then sets mGson and mApplication with
 * BlueUploadActivityModel_MembersInjector's static setters and returns the model. Nothing is
 * cached, so every call builds a separate model.
 */
package com.eldatec.mvp.model.assets.ble;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BlueUploadActivityModel_Factory implements Factory<BlueUploadActivityModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public BlueUploadActivityModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public BlueUploadActivityModel get() {
    // The instance exists before its fields are assigned, so the constructor runs with mGson and
    // mApplication not yet set by this factory.
    BlueUploadActivityModel instance = new BlueUploadActivityModel(repositoryManagerProvider.get());
    BlueUploadActivityModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    BlueUploadActivityModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static BlueUploadActivityModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new BlueUploadActivityModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * For callers that construct the model directly; field injection must then be done by hand.
   */
  public static BlueUploadActivityModel newInstance(IRepositoryManager repositoryManager) {
    return new BlueUploadActivityModel(repositoryManager);
  }
}
