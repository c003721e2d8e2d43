/*
 * Produces AlarmHistroyTypeModel objects for dependency injection. The factory holds providers for
 * the repository manager, Gson and Application. On each get(), it builds a new model through the
 * constructor, then sets mGson and mApplication with AlarmHistroyTypeModel_MembersInjector's
 * static methods. Repeated get() calls never share an instance.
 */
package com.eldatec.mvp.model.me.alarmhistroy.type;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AlarmHistroyTypeModel_Factory implements Factory<AlarmHistroyTypeModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;
  private final Provider<Gson> mGsonProvider;
  private final Provider<Application> mApplicationProvider;
  
  public AlarmHistroyTypeModel_Factory(Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {  
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public AlarmHistroyTypeModel get() {  
    // The two fields are filled only after construction, so the model's constructor cannot see the
    // values supplied here.
    AlarmHistroyTypeModel instance = new AlarmHistroyTypeModel(repositoryManagerProvider.get());
    AlarmHistroyTypeModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    AlarmHistroyTypeModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static AlarmHistroyTypeModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {  
    return new AlarmHistroyTypeModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * Bypasses both providers and field injection; mGson and mApplication must be set separately
   * before the model relies on them.
   */
  public static AlarmHistroyTypeModel newInstance(IRepositoryManager repositoryManager) {  
    return new AlarmHistroyTypeModel(repositoryManager);
  }
}
