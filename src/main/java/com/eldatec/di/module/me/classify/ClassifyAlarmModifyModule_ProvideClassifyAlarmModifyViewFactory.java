/*
 * Supplies the contract View for the classified alarm modify screen. get() forwards the stored
 * module to the static provide method without caching, so each call asks the module again.
 */
package com.eldatec.di.module.me.classify;

import com.eldatec.mvp.contract.me.classify.ClassifyAlarmModifyContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ClassifyAlarmModifyModule_ProvideClassifyAlarmModifyViewFactory implements Factory<ClassifyAlarmModifyContract.View> {
  private final ClassifyAlarmModifyModule module;

  public ClassifyAlarmModifyModule_ProvideClassifyAlarmModifyViewFactory(
      ClassifyAlarmModifyModule module) {
    this.module = module;
  }

  @Override
  public ClassifyAlarmModifyContract.View get() {
    return provideClassifyAlarmModifyView(module);
  }

  public static ClassifyAlarmModifyModule_ProvideClassifyAlarmModifyViewFactory create(
      ClassifyAlarmModifyModule module) {
    return new ClassifyAlarmModifyModule_ProvideClassifyAlarmModifyViewFactory(module);
  }

  public static ClassifyAlarmModifyContract.View provideClassifyAlarmModifyView(
      ClassifyAlarmModifyModule instance) {
    // checkNotNull throws a NullPointerException with this message when the module returns null.
    return Preconditions.checkNotNull(instance.provideClassifyAlarmModifyView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
