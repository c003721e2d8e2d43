/*
 * Supplies SinglePrintPreviewModel instances. get() passes the repository manager to the
 * constructor, then hands the new object to SinglePrintPreviewModel_MembersInjector to receive a
 * Gson and the Application, in that order. Nothing is cached here, so every get() call builds a
 * separate model from fresh provider lookups.
 */
package com.eldatec.mvp.model.print.single;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SinglePrintPreviewModel_Factory implements Factory<SinglePrintPreviewModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public SinglePrintPreviewModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public SinglePrintPreviewModel get() {
    // Construction must come first because the field setters need an existing object. Code in the
    // model's constructor therefore cannot rely on mGson or mApplication.
    SinglePrintPreviewModel instance = new SinglePrintPreviewModel(repositoryManagerProvider.get());
    SinglePrintPreviewModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    SinglePrintPreviewModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static SinglePrintPreviewModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new SinglePrintPreviewModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * Skips field injection entirely, so the caller must set mGson and mApplication afterwards or
   * the model runs with them null.
   */
  public static SinglePrintPreviewModel newInstance(
      IRepositoryManager repositoryManager) {
    return new SinglePrintPreviewModel(repositoryManager);
  }
}
