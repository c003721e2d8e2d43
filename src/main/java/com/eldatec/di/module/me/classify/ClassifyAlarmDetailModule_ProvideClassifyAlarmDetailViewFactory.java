/*
 * Supplies the contract View for the classified alarm detail screen by delegating to the module's
 * provide method. get() passes the stored module through the static helper, caching nothing, so
 * the module answers every call.
 */
package com.eldatec.di.module.me.classify;

import com.eldatec.mvp.contract.me.classify.ClassifyAlarmDetailContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ClassifyAlarmDetailModule_ProvideClassifyAlarmDetailViewFactory implements Factory<ClassifyAlarmDetailContract.View> {
  private final ClassifyAlarmDetailModule module;

  public ClassifyAlarmDetailModule_ProvideClassifyAlarmDetailViewFactory(
      ClassifyAlarmDetailModule module) {
    this.module = module;
  }

  @Override
  public ClassifyAlarmDetailContract.View get() {
    return provideClassifyAlarmDetailView(module);
  }

  public static ClassifyAlarmDetailModule_ProvideClassifyAlarmDetailViewFactory create(
      ClassifyAlarmDetailModule module) {
    return new ClassifyAlarmDetailModule_ProvideClassifyAlarmDetailViewFactory(module);
  }

  public static ClassifyAlarmDetailContract.View provideClassifyAlarmDetailView(
      ClassifyAlarmDetailModule instance) {
    // If the module yields null, checkNotNull throws a NullPointerException with this message
    // rather than returning it.
    return Preconditions.checkNotNull(instance.provideClassifyAlarmDetailView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
