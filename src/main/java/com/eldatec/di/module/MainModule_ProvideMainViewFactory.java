/*
 * Supplies MainContract.View to Dagger by calling provideMainView on the held MainModule each time
 * get() runs; no other inputs are needed.
 */
package com.eldatec.di.module;

import com.eldatec.mvp.contract.MainContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MainModule_ProvideMainViewFactory implements Factory<MainContract.View> {
  private final MainModule module;

  public MainModule_ProvideMainViewFactory(MainModule module) {
    this.module = module;
  }

  @Override
  public MainContract.View get() {
    return provideMainView(module);
  }

  public static MainModule_ProvideMainViewFactory create(MainModule module) {
    return new MainModule_ProvideMainViewFactory(module);
  }

  /**
   * A null view from the module fails here with a NullPointerException carrying this message,
   * instead of reaching the class that receives the view.
   */
  public static MainContract.View provideMainView(MainModule instance) {
    return Preconditions.checkNotNull(
        instance.provideMainView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
