/*
 * Supplies the contract View for the classified alarm screen. It routes the stored module through
 * the static provide method on every get(), holding no result.
 */
package com.eldatec.di.module.me.classify;

import com.eldatec.mvp.contract.me.classify.ClassifyAlarmContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ClassifyAlarmModule_ProvideClassifyAlarmViewFactory implements Factory<ClassifyAlarmContract.View> {
  private final ClassifyAlarmModule module;

  public ClassifyAlarmModule_ProvideClassifyAlarmViewFactory(ClassifyAlarmModule module) {
    this.module = module;
  }

  @Override
  public ClassifyAlarmContract.View get() {
    return provideClassifyAlarmView(module);
  }

  public static ClassifyAlarmModule_ProvideClassifyAlarmViewFactory create(
      ClassifyAlarmModule module) {
    return new ClassifyAlarmModule_ProvideClassifyAlarmViewFactory(module);
  }

  public static ClassifyAlarmContract.View provideClassifyAlarmView(ClassifyAlarmModule instance) {
    // A null View from the module makes checkNotNull throw a NullPointerException carrying this
    // text.
    return Preconditions.checkNotNull(instance.provideClassifyAlarmView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
