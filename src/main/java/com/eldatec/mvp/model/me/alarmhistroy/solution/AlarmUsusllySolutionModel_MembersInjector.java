/*
 * Injects Gson and Application into an AlarmUsusllySolutionModel that was built elsewhere. The two
 * providers given at creation feed injectMembers, which delegates to one static setter per field.
 * The factory calls those setters directly with its own provider values.
 */
package com.eldatec.mvp.model.me.alarmhistroy.solution;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AlarmUsusllySolutionModel_MembersInjector implements MembersInjector<AlarmUsusllySolutionModel> {
  private final Provider<Gson> mGsonProvider;
  private final Provider<Application> mApplicationProvider;
  
  public AlarmUsusllySolutionModel_MembersInjector(Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {  
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<AlarmUsusllySolutionModel> create(Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {  
    return new AlarmUsusllySolutionModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(AlarmUsusllySolutionModel instance) {  
    // Every call fetches fresh values from both providers; Gson is assigned first, then
    // Application.
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }
  
  public static void injectMGson(AlarmUsusllySolutionModel instance, Gson mGson) {  
    instance.mGson = mGson;
  }
  
  public static void injectMApplication(AlarmUsusllySolutionModel instance,
      Application mApplication) {  
    // Assigns the field with no check, so a null Application from the caller is stored as is; the
    // field must stay non-private for this direct access.
    instance.mApplication = mApplication;
  }
}
