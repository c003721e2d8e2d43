/*
 * Supplies the contract Model for the classified alarm screen. get() takes a ClassifyAlarmModel
 * from modelProvider, then passes it with the module to the static provide method, which lets the
 * module produce the contract type and rejects null. No result is stored between calls.
 */
package com.eldatec.di.module.me.classify;

import com.eldatec.mvp.contract.me.classify.ClassifyAlarmContract;
import com.eldatec.mvp.model.me.classify.ClassifyAlarmModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ClassifyAlarmModule_ProvideClassifyAlarmModelFactory implements Factory<ClassifyAlarmContract.Model> {
  private final ClassifyAlarmModule module;

  // Consulted on each get(); the model it supplies is the module method's only argument.
  private final Provider<ClassifyAlarmModel> modelProvider;

  public ClassifyAlarmModule_ProvideClassifyAlarmModelFactory(
      ClassifyAlarmModule module, Provider<ClassifyAlarmModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public ClassifyAlarmContract.Model get() {
    return provideClassifyAlarmModel(module, modelProvider.get());
  }

  public static ClassifyAlarmModule_ProvideClassifyAlarmModelFactory create(
      ClassifyAlarmModule module, Provider<ClassifyAlarmModel> modelProvider) {
    return new ClassifyAlarmModule_ProvideClassifyAlarmModelFactory(module, modelProvider);
  }

  // Usable without a factory instance; a null from the module becomes a NullPointerException with
  // the given message.
  public static ClassifyAlarmContract.Model provideClassifyAlarmModel(ClassifyAlarmModule instance,
      ClassifyAlarmModel model) {
    return Preconditions.checkNotNull(instance.provideClassifyAlarmModel(model), "Cannot return null from a non-@Nullable @Provides method");
  }
}
