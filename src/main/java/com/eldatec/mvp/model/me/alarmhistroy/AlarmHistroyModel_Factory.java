/*
 * Builds AlarmHistroyModel objects in two steps on each get(). First the constructor receives an
 * IRepositoryManager from its provider, then AlarmHistroyModel_MembersInjector's static setters
 * store a Gson and an Application in mGson and mApplication. The factory keeps only the three
 * providers, so each get() creates a new object.
 */
package com.eldatec.mvp.model.me.alarmhistroy;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AlarmHistroyModel_Factory implements Factory<AlarmHistroyModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AlarmHistroyModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public AlarmHistroyModel get() {
    AlarmHistroyModel instance = new AlarmHistroyModel(repositoryManagerProvider.get());
    AlarmHistroyModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    AlarmHistroyModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  /**
   * Static shorthand for the constructor that neither calls nor caches the providers.
   */
  public static AlarmHistroyModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new AlarmHistroyModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * Returns a constructor-only object on which mGson and mApplication remain unset, for callers
   * that inject the fields themselves.
   */
  public static AlarmHistroyModel newInstance(IRepositoryManager repositoryManager) {
    return new AlarmHistroyModel(repositoryManager);
  }
}
