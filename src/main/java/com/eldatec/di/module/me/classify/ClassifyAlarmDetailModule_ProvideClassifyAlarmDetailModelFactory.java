/*
 * Supplies the contract Model for the classified alarm detail screen. get() obtains a
 * ClassifyAlarmDetailModel from modelProvider and passes it with the stored module to the static
 * provide method. That method lets the module produce the contract type and rejects null. No
 * result is kept, so each get() calls the provider and the module again.
 */
package com.eldatec.di.module.me.classify;

import com.eldatec.mvp.contract.me.classify.ClassifyAlarmDetailContract;
import com.eldatec.mvp.model.me.classify.ClassifyAlarmDetailModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ClassifyAlarmDetailModule_ProvideClassifyAlarmDetailModelFactory implements Factory<ClassifyAlarmDetailContract.Model> {
  private final ClassifyAlarmDetailModule module;

  // Asked on every get(); the model it returns is the only input to the module's provide method.
  private final Provider<ClassifyAlarmDetailModel> modelProvider;

  public ClassifyAlarmDetailModule_ProvideClassifyAlarmDetailModelFactory(
      ClassifyAlarmDetailModule module, Provider<ClassifyAlarmDetailModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public ClassifyAlarmDetailContract.Model get() {
    return provideClassifyAlarmDetailModel(module, modelProvider.get());
  }

  public static ClassifyAlarmDetailModule_ProvideClassifyAlarmDetailModelFactory create(
      ClassifyAlarmDetailModule module, Provider<ClassifyAlarmDetailModel> modelProvider) {
    return new ClassifyAlarmDetailModule_ProvideClassifyAlarmDetailModelFactory(module, modelProvider);
  }

  // Callable without building a factory; checkNotNull turns a null from the module into a
  // NullPointerException with this message.
  public static ClassifyAlarmDetailContract.Model provideClassifyAlarmDetailModel(
      ClassifyAlarmDetailModule instance, ClassifyAlarmDetailModel model) {
    return Preconditions.checkNotNull(instance.provideClassifyAlarmDetailModel(model), "Cannot return null from a non-@Nullable @Provides method");
  }
}
