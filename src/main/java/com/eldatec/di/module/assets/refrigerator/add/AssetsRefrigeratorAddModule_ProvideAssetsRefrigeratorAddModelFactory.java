/*
 * Supplies the AssetsRefrigeratorAddContract.Model binding by taking an AssetsRefrigeratorAddModel
 * from modelProvider and handing it to the module's provideAssetsRefrigeratorAddModel method.
 * Construction only stores the module and provider. Each get call first resolves the model, then
 * calls the static helper, which invokes the module and throws a NullPointerException if the
 * module returns null.
 */
package com.eldatec.di.module.assets.refrigerator.add;

import com.eldatec.mvp.contract.assets.refrigerator.add.AssetsRefrigeratorAddContract;
import com.eldatec.mvp.model.assets.refrigerator.add.AssetsRefrigeratorAddModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AssetsRefrigeratorAddModule_ProvideAssetsRefrigeratorAddModelFactory implements Factory<AssetsRefrigeratorAddContract.Model> {
  private final AssetsRefrigeratorAddModule module;

  // Read only inside get, so each request asks the provider again rather than reusing a value
  // captured at construction.
  private final Provider<AssetsRefrigeratorAddModel> modelProvider;

  public AssetsRefrigeratorAddModule_ProvideAssetsRefrigeratorAddModelFactory(
      AssetsRefrigeratorAddModule module, Provider<AssetsRefrigeratorAddModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public AssetsRefrigeratorAddContract.Model get() {
    // modelProvider.get() is evaluated before the helper runs, so a provider failure surfaces
    // before the module method is reached.
    return provideAssetsRefrigeratorAddModel(module, modelProvider.get());
  }

  public static AssetsRefrigeratorAddModule_ProvideAssetsRefrigeratorAddModelFactory create(
      AssetsRefrigeratorAddModule module, Provider<AssetsRefrigeratorAddModel> modelProvider) {
    return new AssetsRefrigeratorAddModule_ProvideAssetsRefrigeratorAddModelFactory(module, modelProvider);
  }

  public static AssetsRefrigeratorAddContract.Model provideAssetsRefrigeratorAddModel(
      AssetsRefrigeratorAddModule instance, AssetsRefrigeratorAddModel model) {
    return Preconditions.checkNotNull(instance.provideAssetsRefrigeratorAddModel(model), "Cannot return null from a non-@Nullable @Provides method");
  }
}
