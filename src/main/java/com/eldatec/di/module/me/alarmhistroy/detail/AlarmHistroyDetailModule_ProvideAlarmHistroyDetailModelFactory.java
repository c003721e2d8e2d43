/*
 * Supplies the alarm history detail screen's contract Model to a Dagger graph. get() first takes
 * an AlarmHistroyDetailModel from modelProvider. It then passes that object and the stored module
 * to the static provide method, which asks the module to turn it into the contract type. The
 * factory keeps no result, so each get() repeats both steps.
 */
package com.eldatec.di.module.me.alarmhistroy.detail;

import com.eldatec.mvp.contract.me.alarmhistroy.datail.AlarmHistroyDetailContract;
import com.eldatec.mvp.model.me.alarmhistroy.detail.AlarmHistroyDetailModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AlarmHistroyDetailModule_ProvideAlarmHistroyDetailModelFactory implements Factory<AlarmHistroyDetailContract.Model> {
  private final AlarmHistroyDetailModule module;

  private final Provider<AlarmHistroyDetailModel> modelProvider;

  public AlarmHistroyDetailModule_ProvideAlarmHistroyDetailModelFactory(
      AlarmHistroyDetailModule module, Provider<AlarmHistroyDetailModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public AlarmHistroyDetailContract.Model get() {
    // modelProvider.get() runs before the module method, so a failure in building the model
    // surfaces here, before the module is consulted.
    return provideAlarmHistroyDetailModel(module, modelProvider.get());
  }

  public static AlarmHistroyDetailModule_ProvideAlarmHistroyDetailModelFactory create(
      AlarmHistroyDetailModule module, Provider<AlarmHistroyDetailModel> modelProvider) {
    return new AlarmHistroyDetailModule_ProvideAlarmHistroyDetailModelFactory(module, modelProvider);
  }

  // Static so callers holding a module and a model can skip the factory object; a null from the
  // module makes checkNotNull throw a NullPointerException with the message shown.
  public static AlarmHistroyDetailContract.Model provideAlarmHistroyDetailModel(
      AlarmHistroyDetailModule instance, AlarmHistroyDetailModel model) {
    return Preconditions.checkNotNull(instance.provideAlarmHistroyDetailModel(model), "Cannot return null from a non-@Nullable @Provides method");
  }
}
