/*
 * Supplies the contract View for the alarm history type screen. It forwards the stored module to
 * the static provide method on every get(). Nothing is cached, so the module is consulted each
 * time.
 */
package com.eldatec.di.module.me.alarmhistroy.type;

import com.eldatec.mvp.contract.me.alarmhistroy.type.AlarmHistroyTypeContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AlarmHistroyTypeModule_ProvideAlarmHistroyTypeViewFactory implements Factory<AlarmHistroyTypeContract.View> {
  private final AlarmHistroyTypeModule module;

  public AlarmHistroyTypeModule_ProvideAlarmHistroyTypeViewFactory(
      AlarmHistroyTypeModule module) {
    this.module = module;
  }

  @Override
  public AlarmHistroyTypeContract.View get() {
    return provideAlarmHistroyTypeView(module);
  }

  public static AlarmHistroyTypeModule_ProvideAlarmHistroyTypeViewFactory create(
      AlarmHistroyTypeModule module) {
    return new AlarmHistroyTypeModule_ProvideAlarmHistroyTypeViewFactory(module);
  }

  public static AlarmHistroyTypeContract.View provideAlarmHistroyTypeView(
      AlarmHistroyTypeModule instance) {
    // A null from the module is rejected here by checkNotNull, which throws a NullPointerException
    // with the quoted text.
    return Preconditions.checkNotNull(instance.provideAlarmHistroyTypeView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
