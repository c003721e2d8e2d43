/*
 * Supplies the contract Model for the classified alarm modify screen. Each get() first draws a
 * ClassifyAlarmModifyModel from modelProvider. It then has the module convert that model through
 * the static provide method, which rejects null. The two final fields are the factory's only
 * state.
 */
package com.eldatec.di.module.me.classify;

import com.eldatec.mvp.contract.me.classify.ClassifyAlarmModifyContract;
import com.eldatec.mvp.model.me.classify.ClassifyAlarmModifyModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ClassifyAlarmModifyModule_ProvideClassifyAlarmModifyModelFactory implements Factory<ClassifyAlarmModifyContract.Model> {
  private final ClassifyAlarmModifyModule module;

  // Called fresh on every get(); its result is handed unchanged to the module's provide method.
  private final Provider<ClassifyAlarmModifyModel> modelProvider;

  public ClassifyAlarmModifyModule_ProvideClassifyAlarmModifyModelFactory(
      ClassifyAlarmModifyModule module, Provider<ClassifyAlarmModifyModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public ClassifyAlarmModifyContract.Model get() {
    return provideClassifyAlarmModifyModel(module, modelProvider.get());
  }

  public static ClassifyAlarmModifyModule_ProvideClassifyAlarmModifyModelFactory create(
      ClassifyAlarmModifyModule module, Provider<ClassifyAlarmModifyModel> modelProvider) {
    return new ClassifyAlarmModifyModule_ProvideClassifyAlarmModifyModelFactory(module, modelProvider);
  }

  // Static path for callers that already hold the module and model; a null result triggers a
  // NullPointerException with the message shown.
  public static ClassifyAlarmModifyContract.Model provideClassifyAlarmModifyModel(
      ClassifyAlarmModifyModule instance, ClassifyAlarmModifyModel model) {
    return Preconditions.checkNotNull(instance.provideClassifyAlarmModifyModel(model), "Cannot return null from a non-@Nullable @Provides method");
  }
}
