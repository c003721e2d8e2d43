/*
 * Supplies the contract View for the classified alarm type screen. It passes the stored module to
 * the static provide method on each get() and caches nothing, so the module is asked every time.
 */
package com.eldatec.di.module.me.classify;

import com.eldatec.mvp.contract.me.classify.ClassifyAlarmTypeContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ClassifyAlarmTypeModule_ProvideClassifyAlarmTypeViewFactory implements Factory<ClassifyAlarmTypeContract.View> {
  private final ClassifyAlarmTypeModule module;

  public ClassifyAlarmTypeModule_ProvideClassifyAlarmTypeViewFactory(
      ClassifyAlarmTypeModule module) {
    this.module = module;
  }

  @Override
  public ClassifyAlarmTypeContract.View get() {
    return provideClassifyAlarmTypeView(module);
  }

  public static ClassifyAlarmTypeModule_ProvideClassifyAlarmTypeViewFactory create(
      ClassifyAlarmTypeModule module) {
    return new ClassifyAlarmTypeModule_ProvideClassifyAlarmTypeViewFactory(module);
  }

  public static ClassifyAlarmTypeContract.View provideClassifyAlarmTypeView(
      ClassifyAlarmTypeModule instance) {
    // When the module returns null, checkNotNull throws a NullPointerException with the quoted
    // message instead of passing null on.
    return Preconditions.checkNotNull(instance.provideClassifyAlarmTypeView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
