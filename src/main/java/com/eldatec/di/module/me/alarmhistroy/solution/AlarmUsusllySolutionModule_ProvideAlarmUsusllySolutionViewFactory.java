/*
 * Supplies the contract View for the alarm solution screen by calling the module's no-argument
 * provide method. get() routes the stored module through the static provide method, keeping no
 * result, so each call reaches the module again.
 */
package com.eldatec.di.module.me.alarmhistroy.solution;

import com.eldatec.mvp.contract.me.alarmhistroy.solution.AlarmUsusllySolutionContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AlarmUsusllySolutionModule_ProvideAlarmUsusllySolutionViewFactory implements Factory<AlarmUsusllySolutionContract.View> {
  private final AlarmUsusllySolutionModule module;

  public AlarmUsusllySolutionModule_ProvideAlarmUsusllySolutionViewFactory(
      AlarmUsusllySolutionModule module) {
    this.module = module;
  }

  @Override
  public AlarmUsusllySolutionContract.View get() {
    return provideAlarmUsusllySolutionView(module);
  }

  public static AlarmUsusllySolutionModule_ProvideAlarmUsusllySolutionViewFactory create(
      AlarmUsusllySolutionModule module) {
    return new AlarmUsusllySolutionModule_ProvideAlarmUsusllySolutionViewFactory(module);
  }

  public static AlarmUsusllySolutionContract.View provideAlarmUsusllySolutionView(
      AlarmUsusllySolutionModule instance) {
    // checkNotNull makes a null View from the module fail immediately with a NullPointerException
    // and this message.
    return Preconditions.checkNotNull(instance.provideAlarmUsusllySolutionView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
