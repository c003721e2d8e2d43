/*
 * Supplies the AssetsCarDetailContract.View binding by asking the held AssetsCarDetailModule for
 * its view on each get call. The static helper holds the only logic, a null check, so direct
 * static callers get the same guarantee.
 */
package com.eldatec.di.module.assets.car.detail;

import com.eldatec.mvp.contract.assets.car.detail.AssetsCarDetailContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AssetsCarDetailModule_ProvideAssetsCarDetailViewFactory implements Factory<AssetsCarDetailContract.View> {
  private final AssetsCarDetailModule module;

  public AssetsCarDetailModule_ProvideAssetsCarDetailViewFactory(AssetsCarDetailModule module) {
    this.module = module;
  }

  @Override
  public AssetsCarDetailContract.View get() {
    return provideAssetsCarDetailView(module);
  }

  public static AssetsCarDetailModule_ProvideAssetsCarDetailViewFactory create(
      AssetsCarDetailModule module) {
    return new AssetsCarDetailModule_ProvideAssetsCarDetailViewFactory(module);
  }

  public static AssetsCarDetailContract.View provideAssetsCarDetailView(AssetsCarDetailModule instance) {
    // A null from the module throws a NullPointerException carrying this message rather than being
    // returned.
    return Preconditions.checkNotNull(instance.provideAssetsCarDetailView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
