/*
 * Supplies the alarm history detail screen's contract View by delegating to the module, which
 * needs no inputs besides itself. get() forwards the stored module to the static provide method
 * and caches nothing, so every call asks the module again.
 */
package com.eldatec.di.module.me.alarmhistroy.detail;

import com.eldatec.mvp.contract.me.alarmhistroy.datail.AlarmHistroyDetailContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AlarmHistroyDetailModule_ProvideAlarmHistroyDetailViewFactory implements Factory<AlarmHistroyDetailContract.View> {
  private final AlarmHistroyDetailModule module;

  public AlarmHistroyDetailModule_ProvideAlarmHistroyDetailViewFactory(
      AlarmHistroyDetailModule module) {
    this.module = module;
  }

  @Override
  public AlarmHistroyDetailContract.View get() {
    return provideAlarmHistroyDetailView(module);
  }

  public static AlarmHistroyDetailModule_ProvideAlarmHistroyDetailViewFactory create(
      AlarmHistroyDetailModule module) {
    return new AlarmHistroyDetailModule_ProvideAlarmHistroyDetailViewFactory(module);
  }

  // If the module returns null, checkNotNull throws a NullPointerException carrying this message
  // instead of handing null to the graph.
  public static AlarmHistroyDetailContract.View provideAlarmHistroyDetailView(
      AlarmHistroyDetailModule instance) {
    return Preconditions.checkNotNull(instance.provideAlarmHistroyDetailView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
