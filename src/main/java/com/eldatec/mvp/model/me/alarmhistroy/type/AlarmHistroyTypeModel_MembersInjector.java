/*
 * Fills the Gson and Application fields of an existing AlarmHistroyTypeModel. injectMembers reads
 * one value from each stored provider and passes it to the static setter for that field. The
 * factory calls those same setters with values from its own providers.
 */
package com.eldatec.mvp.model.me.alarmhistroy.type;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AlarmHistroyTypeModel_MembersInjector implements MembersInjector<AlarmHistroyTypeModel> {
  private final Provider<Gson> mGsonProvider;
  private final Provider<Application> mApplicationProvider;
  
  public AlarmHistroyTypeModel_MembersInjector(Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {  
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<AlarmHistroyTypeModel> create(Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {  
    return new AlarmHistroyTypeModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(AlarmHistroyTypeModel instance) {  
    // The providers are asked again on every injection, Gson first and then Application, so
    // nothing is cached in this class.
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }
  
  public static void injectMGson(AlarmHistroyTypeModel instance, Gson mGson) {  
    // Writes the field directly, replacing any earlier value; mGson must stay visible to this
    // package for this to compile.
    instance.mGson = mGson;
  }
  
  public static void injectMApplication(AlarmHistroyTypeModel instance, Application mApplication) {  
    instance.mApplication = mApplication;
  }
}
