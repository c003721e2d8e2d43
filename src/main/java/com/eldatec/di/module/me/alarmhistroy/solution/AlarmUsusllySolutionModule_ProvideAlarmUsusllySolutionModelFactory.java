/*
 * Supplies the contract Model for the alarm solution screen. get() first obtains an
 * AlarmUsusllySolutionModel from modelProvider. It then hands that model and the stored module to
 * the static provide method, where the module turns it into the contract type. The final fields
 * are set once in the constructor and no result is cached, so every get() repeats the provider
 * call and the module call.
 */
package com.eldatec.di.module.me.alarmhistroy.solution;

import com.eldatec.mvp.contract.me.alarmhistroy.solution.AlarmUsusllySolutionContract;
import com.eldatec.mvp.model.me.alarmhistroy.solution.AlarmUsusllySolutionModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AlarmUsusllySolutionModule_ProvideAlarmUsusllySolutionModelFactory implements Factory<AlarmUsusllySolutionContract.Model> {
  private final AlarmUsusllySolutionModule module;

  // Queried anew on every get(); whatever it yields goes straight into the module's provide
  // method.
  private final Provider<AlarmUsusllySolutionModel> modelProvider;

  public AlarmUsusllySolutionModule_ProvideAlarmUsusllySolutionModelFactory(
      AlarmUsusllySolutionModule module, Provider<AlarmUsusllySolutionModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public AlarmUsusllySolutionContract.Model get() {
    return provideAlarmUsusllySolutionModel(module, modelProvider.get());
  }

  public static AlarmUsusllySolutionModule_ProvideAlarmUsusllySolutionModelFactory create(
      AlarmUsusllySolutionModule module, Provider<AlarmUsusllySolutionModel> modelProvider) {
    return new AlarmUsusllySolutionModule_ProvideAlarmUsusllySolutionModelFactory(module, modelProvider);
  }

  // Usable without a factory instance; a null from the module is turned into a
  // NullPointerException with the given message rather than being returned.
  public static AlarmUsusllySolutionContract.Model provideAlarmUsusllySolutionModel(
      AlarmUsusllySolutionModule instance, AlarmUsusllySolutionModel model) {
    return Preconditions.checkNotNull(instance.provideAlarmUsusllySolutionModel(model), "Cannot return null from a non-@Nullable @Provides method");
  }
}
