/*
 * Supplies the AssetsRefrigeratorContract.Model binding by fetching an AssetsRefrigeratorModel
 * from modelProvider and passing it to the module's provideAssetsRefrigeratorModel method. The
 * constructor only stores the module and provider. Each get call resolves the model anew and
 * routes it through the static helper, which turns a null result into a NullPointerException.
 */
package com.eldatec.di.module.assets.refrigerator;

import com.eldatec.mvp.contract.assets.refrigerator.AssetsRefrigeratorContract;
import com.eldatec.mvp.model.assets.refrigerator.AssetsRefrigeratorModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AssetsRefrigeratorModule_ProvideAssetsRefrigeratorModelFactory implements Factory<AssetsRefrigeratorContract.Model> {
  private final AssetsRefrigeratorModule module;

  // Consulted only inside get, never in the constructor, so building the factory never triggers
  // creation of the model.
  private final Provider<AssetsRefrigeratorModel> modelProvider;

  public AssetsRefrigeratorModule_ProvideAssetsRefrigeratorModelFactory(
      AssetsRefrigeratorModule module, Provider<AssetsRefrigeratorModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public AssetsRefrigeratorContract.Model get() {
    return provideAssetsRefrigeratorModel(module, modelProvider.get());
  }

  public static AssetsRefrigeratorModule_ProvideAssetsRefrigeratorModelFactory create(
      AssetsRefrigeratorModule module, Provider<AssetsRefrigeratorModel> modelProvider) {
    return new AssetsRefrigeratorModule_ProvideAssetsRefrigeratorModelFactory(module, modelProvider);
  }

  public static AssetsRefrigeratorContract.Model provideAssetsRefrigeratorModel(
      AssetsRefrigeratorModule instance, AssetsRefrigeratorModel model) {
    // A null instance fails when its method is called. A null return from the module fails this
    // check with the given message.
    return Preconditions.checkNotNull(instance.provideAssetsRefrigeratorModel(model), "Cannot return null from a non-@Nullable @Provides method");
  }
}
