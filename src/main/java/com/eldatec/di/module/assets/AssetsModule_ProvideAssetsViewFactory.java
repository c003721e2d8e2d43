/*
 * Supplies AssetsContract.View to Dagger by calling provideAssetsView on the held AssetsModule on
 * every get(), with no other dependencies.
 */
package com.eldatec.di.module.assets;

import com.eldatec.mvp.contract.assets.AssetsContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AssetsModule_ProvideAssetsViewFactory implements Factory<AssetsContract.View> {
  private final AssetsModule module;

  public AssetsModule_ProvideAssetsViewFactory(AssetsModule module) {
    this.module = module;
  }

  @Override
  public AssetsContract.View get() {
    return provideAssetsView(module);
  }

  public static AssetsModule_ProvideAssetsViewFactory create(AssetsModule module) {
    return new AssetsModule_ProvideAssetsViewFactory(module);
  }

  /**
   * If the module hands back null, checkNotNull throws a NullPointerException with this message,
   * so consumers never receive a null view.
   */
  public static AssetsContract.View provideAssetsView(AssetsModule instance) {
    return Preconditions.checkNotNull(
        instance.provideAssetsView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
