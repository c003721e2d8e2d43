/*
 * Supplies the AssetsRefrigeratorContract.View binding by asking the held AssetsRefrigeratorModule
 * for its view whenever get is called. No provider is needed because the module's view method
 * takes no arguments. The null check lives in the static helper, so the factory path and direct
 * static calls behave alike.
 */
package com.eldatec.di.module.assets.refrigerator;

import com.eldatec.mvp.contract.assets.refrigerator.AssetsRefrigeratorContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AssetsRefrigeratorModule_ProvideAssetsRefrigeratorViewFactory implements Factory<AssetsRefrigeratorContract.View> {
  private final AssetsRefrigeratorModule module;

  public AssetsRefrigeratorModule_ProvideAssetsRefrigeratorViewFactory(
      AssetsRefrigeratorModule module) {
    this.module = module;
  }

  @Override
  public AssetsRefrigeratorContract.View get() {
    return provideAssetsRefrigeratorView(module);
  }

  public static AssetsRefrigeratorModule_ProvideAssetsRefrigeratorViewFactory create(
      AssetsRefrigeratorModule module) {
    return new AssetsRefrigeratorModule_ProvideAssetsRefrigeratorViewFactory(module);
  }

  public static AssetsRefrigeratorContract.View provideAssetsRefrigeratorView(
      AssetsRefrigeratorModule instance) {
    // A null view from the module throws a NullPointerException with this message instead of being
    // returned.
    return Preconditions.checkNotNull(instance.provideAssetsRefrigeratorView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
