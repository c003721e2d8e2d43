/*
 * Dagger members injector for AssetsBoxBindActivity. It holds a provider of AssetsBoxBindPresenter
 * and, on injectMembers, hands one presenter from it to the base activity injector, which sets the
 * inherited presenter field.
 */
package com.eldatec.mvp.ui.activity.assets.box.bind;

import com.eldatec.base.BaseActivity_MembersInjector;
import com.eldatec.mvp.presenter.assets.box.bind.AssetsBoxBindPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AssetsBoxBindActivity_MembersInjector implements MembersInjector<AssetsBoxBindActivity> {
  private final Provider<AssetsBoxBindPresenter> mPresenterProvider;

  public AssetsBoxBindActivity_MembersInjector(Provider<AssetsBoxBindPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<AssetsBoxBindActivity> create(
      Provider<AssetsBoxBindPresenter> mPresenterProvider) {
    return new AssetsBoxBindActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(AssetsBoxBindActivity instance) {
    // get() runs on every injection, so injecting the same activity twice sets the presenter to
    // whatever the provider returns the second time.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
