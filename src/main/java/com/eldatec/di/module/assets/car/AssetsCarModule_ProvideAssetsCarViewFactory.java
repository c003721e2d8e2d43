/*
 * Supplies the AssetsCarContract.View binding by asking the held AssetsCarModule for its view on
 * each get call. No other dependency is involved, so the module instance alone decides which view
 * object comes back.
 */
package com.eldatec.di.module.assets.car;

import com.eldatec.mvp.contract.assets.car.AssetsCarContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AssetsCarModule_ProvideAssetsCarViewFactory implements Factory<AssetsCarContract.View> {
  private final AssetsCarModule module;

  public AssetsCarModule_ProvideAssetsCarViewFactory(AssetsCarModule module) {
    this.module = module;
  }

  @Override
  public AssetsCarContract.View get() {
    return provideAssetsCarView(module);
  }

  public static AssetsCarModule_ProvideAssetsCarViewFactory create(AssetsCarModule module) {
    return new AssetsCarModule_ProvideAssetsCarViewFactory(module);
  }

  public static AssetsCarContract.View provideAssetsCarView(AssetsCarModule instance) {
    // A null from the module makes checkNotNull throw a NullPointerException with this message, so
    // null is never handed out.
    return Preconditions.checkNotNull(instance.provideAssetsCarView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
