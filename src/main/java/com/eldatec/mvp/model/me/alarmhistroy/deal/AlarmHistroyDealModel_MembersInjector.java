/*
 * Writes a Gson and an Application into an AlarmHistroyDealModel that already exists.
 * injectMembers pulls one value from each stored provider and passes it to the matching static
 * method, which assigns the field. The factory calls those static methods directly with its own
 * providers and does not use the providers kept here.
 */
package com.eldatec.mvp.model.me.alarmhistroy.deal;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AlarmHistroyDealModel_MembersInjector implements MembersInjector<AlarmHistroyDealModel> {
  private final Provider<Gson> mGsonProvider;
  private final Provider<Application> mApplicationProvider;
  
  public AlarmHistroyDealModel_MembersInjector(Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {  
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<AlarmHistroyDealModel> create(Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {  
    return new AlarmHistroyDealModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(AlarmHistroyDealModel instance) {  
    // Gson is set before Application. Each call asks the providers again, so a provider that
    // returns new objects gives each injected model its own.
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }
  
  public static void injectMGson(AlarmHistroyDealModel instance, Gson mGson) {  
    // Direct field assignment requires mGson to stay non-private and visible to this package.
    instance.mGson = mGson;
  }
  
  public static void injectMApplication(AlarmHistroyDealModel instance, Application mApplication) {  
    instance.mApplication = mApplication;
  }
}
