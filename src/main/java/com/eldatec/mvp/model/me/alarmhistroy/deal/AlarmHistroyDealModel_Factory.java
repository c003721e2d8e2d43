/*
 * Builds AlarmHistroyDealModel objects for dependency injection. The three providers are stored
 * once, and each get() call constructs a new model from the repository manager, then fills its
 * mGson and mApplication fields through the static setters of
 * AlarmHistroyDealModel_MembersInjector. Nothing is cached here, so two get() calls return two
 * distinct models.
 */
package com.eldatec.mvp.model.me.alarmhistroy.deal;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AlarmHistroyDealModel_Factory implements Factory<AlarmHistroyDealModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;
  private final Provider<Gson> mGsonProvider;
  private final Provider<Application> mApplicationProvider;
  
  public AlarmHistroyDealModel_Factory(Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {  
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public AlarmHistroyDealModel get() {  
    // The fields are assigned only after the constructor returns, so the model's constructor sees
    // neither the Gson nor the Application set on this path.
    AlarmHistroyDealModel instance = new AlarmHistroyDealModel(repositoryManagerProvider.get());
    AlarmHistroyDealModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    AlarmHistroyDealModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static AlarmHistroyDealModel_Factory create(Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {  
    return new AlarmHistroyDealModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * Runs only the constructor, with no provider involved; mGson and mApplication are not set here
   * and must be injected by the caller, for example through the MembersInjector.
   */
  public static AlarmHistroyDealModel newInstance(IRepositoryManager repositoryManager) {  
    return new AlarmHistroyDealModel(repositoryManager);
  }
}
