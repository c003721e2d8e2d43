/*
 * Supplies the contract Model for the classified alarm type screen. On each get() it pulls a
 * ClassifyAlarmTypeModel from modelProvider. The static provide method then has the module turn
 * that model into the contract type and refuses null. Only the two constructor arguments are kept.
 */
package com.eldatec.di.module.me.classify;

import com.eldatec.mvp.contract.me.classify.ClassifyAlarmTypeContract;
import com.eldatec.mvp.model.me.classify.ClassifyAlarmTypeModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ClassifyAlarmTypeModule_ProvideClassifyAlarmTypeModelFactory implements Factory<ClassifyAlarmTypeContract.Model> {
  private final ClassifyAlarmTypeModule module;

  // Queried anew by every get(); its output goes unchanged into the module's provide method.
  private final Provider<ClassifyAlarmTypeModel> modelProvider;

  public ClassifyAlarmTypeModule_ProvideClassifyAlarmTypeModelFactory(
      ClassifyAlarmTypeModule module, Provider<ClassifyAlarmTypeModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public ClassifyAlarmTypeContract.Model get() {
    return provideClassifyAlarmTypeModel(module, modelProvider.get());
  }

  public static ClassifyAlarmTypeModule_ProvideClassifyAlarmTypeModelFactory create(
      ClassifyAlarmTypeModule module, Provider<ClassifyAlarmTypeModel> modelProvider) {
    return new ClassifyAlarmTypeModule_ProvideClassifyAlarmTypeModelFactory(module, modelProvider);
  }

  // Static so the module and model can be supplied directly; checkNotNull converts a null return
  // into a NullPointerException with this message.
  public static ClassifyAlarmTypeContract.Model provideClassifyAlarmTypeModel(
      ClassifyAlarmTypeModule instance, ClassifyAlarmTypeModel model) {
    return Preconditions.checkNotNull(instance.provideClassifyAlarmTypeModel(model), "Cannot return null from a non-@Nullable @Provides method");
  }
}
