/*
 * Supplies new MeModel instances. get() constructs one with an IRepositoryManager from its
 * provider, then sets mGson and mApplication using MeModel_MembersInjector's static setters. The
 * providers are stored at construction and asked again on each get(), so the returned objects
 * share only what the providers themselves return.
 */
package com.eldatec.mvp.model.me;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MeModel_Factory implements Factory<MeModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public MeModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public MeModel get() {
    // Fields are set after the constructor, so the MeModel constructor sees mGson and mApplication
    // unset.
    MeModel instance = new MeModel(repositoryManagerProvider.get());
    MeModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    MeModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static MeModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new MeModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  public static MeModel newInstance(IRepositoryManager repositoryManager) {
    return new MeModel(repositoryManager);
  }
}
