/*
 * Supplies the AssetsRefrigeratorAddContract.View binding by asking the held
 * AssetsRefrigeratorAddModule for its view on each get call. The module is fixed at construction.
 * The static helper carries the only check, so code that calls it directly gets the same null
 * handling as the factory.
 */
package com.eldatec.di.module.assets.refrigerator.add;

import com.eldatec.mvp.contract.assets.refrigerator.add.AssetsRefrigeratorAddContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AssetsRefrigeratorAddModule_ProvideAssetsRefrigeratorAddViewFactory implements Factory<AssetsRefrigeratorAddContract.View> {
  private final AssetsRefrigeratorAddModule module;

  public AssetsRefrigeratorAddModule_ProvideAssetsRefrigeratorAddViewFactory(
      AssetsRefrigeratorAddModule module) {
    this.module = module;
  }

  @Override
  public AssetsRefrigeratorAddContract.View get() {
    return provideAssetsRefrigeratorAddView(module);
  }

  public static AssetsRefrigeratorAddModule_ProvideAssetsRefrigeratorAddViewFactory create(
      AssetsRefrigeratorAddModule module) {
    return new AssetsRefrigeratorAddModule_ProvideAssetsRefrigeratorAddViewFactory(module);
  }

  public static AssetsRefrigeratorAddContract.View provideAssetsRefrigeratorAddView(
      AssetsRefrigeratorAddModule instance) {
    // A null from the module makes checkNotNull throw a NullPointerException with this message, so
    // the caller never receives null.
    return Preconditions.checkNotNull(instance.provideAssetsRefrigeratorAddView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
