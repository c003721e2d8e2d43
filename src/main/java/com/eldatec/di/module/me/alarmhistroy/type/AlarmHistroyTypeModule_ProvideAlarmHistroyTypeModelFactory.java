/*
 * Supplies the contract Model for the alarm history type screen. On each get() it pulls an
 * AlarmHistroyTypeModel from modelProvider. It then lets the module convert that model into the
 * contract type through the static provide method, which refuses a null result. Nothing beyond the
 * two constructor arguments is held.
 */
package com.eldatec.di.module.me.alarmhistroy.type;

import com.eldatec.mvp.contract.me.alarmhistroy.type.AlarmHistroyTypeContract;
import com.eldatec.mvp.model.me.alarmhistroy.type.AlarmHistroyTypeModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AlarmHistroyTypeModule_ProvideAlarmHistroyTypeModelFactory implements Factory<AlarmHistroyTypeContract.Model> {
  private final AlarmHistroyTypeModule module;

  private final Provider<AlarmHistroyTypeModel> modelProvider;

  public AlarmHistroyTypeModule_ProvideAlarmHistroyTypeModelFactory(
      AlarmHistroyTypeModule module, Provider<AlarmHistroyTypeModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public AlarmHistroyTypeContract.Model get() {
    // Order matters only in that the provider is asked first; its result is the sole argument the
    // module receives.
    return provideAlarmHistroyTypeModel(module, modelProvider.get());
  }

  public static AlarmHistroyTypeModule_ProvideAlarmHistroyTypeModelFactory create(
      AlarmHistroyTypeModule module, Provider<AlarmHistroyTypeModel> modelProvider) {
    return new AlarmHistroyTypeModule_ProvideAlarmHistroyTypeModelFactory(module, modelProvider);
  }

  // Static entry point that takes the module and model directly; a null return from the module
  // ends in a NullPointerException with this message.
  public static AlarmHistroyTypeContract.Model provideAlarmHistroyTypeModel(
      AlarmHistroyTypeModule instance, AlarmHistroyTypeModel model) {
    return Preconditions.checkNotNull(instance.provideAlarmHistroyTypeModel(model), "Cannot return null from a non-@Nullable @Provides method");
  }
}
