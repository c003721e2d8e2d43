/*
 * Creates AlarmUsusllySolutionModel instances for dependency injection. Providers for the
 * repository manager, Gson and Application are captured in the constructor. Each get() call passes
 * a repository manager to the model's constructor and then assigns mGson and mApplication via
 * AlarmUsusllySolutionModel_MembersInjector's static methods. Each call returns a fresh object.
 */
package com.eldatec.mvp.model.me.alarmhistroy.solution;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AlarmUsusllySolutionModel_Factory implements Factory<AlarmUsusllySolutionModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;
  private final Provider<Gson> mGsonProvider;
  private final Provider<Application> mApplicationProvider;
  
  public AlarmUsusllySolutionModel_Factory(Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {  
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public AlarmUsusllySolutionModel get() {  
    // Each provider is read once per get(), in the order repository manager, Gson, Application.
    // Field injection follows construction, so the constructor runs before mGson and mApplication
    // receive these values.
    AlarmUsusllySolutionModel instance = new AlarmUsusllySolutionModel(repositoryManagerProvider.get());
    AlarmUsusllySolutionModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    AlarmUsusllySolutionModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static AlarmUsusllySolutionModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {  
    return new AlarmUsusllySolutionModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * Only the constructor runs here; the Gson and Application fields are left for later injection
   * by the caller.
   */
  public static AlarmUsusllySolutionModel newInstance(IRepositoryManager repositoryManager) {  
    return new AlarmUsusllySolutionModel(repositoryManager);
  }
}
