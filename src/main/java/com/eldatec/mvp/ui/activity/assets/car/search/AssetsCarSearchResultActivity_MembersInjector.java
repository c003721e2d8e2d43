/*
 * Injects an AssetsCarSearchResultActivity with its presenter. The provider is fixed when the
 * injector is built, either through the constructor or through create. Each injectMembers call
 * takes an AssetsCarPresenter from that provider and passes it, together with the activity, to
 * BaseActivity_MembersInjector.injectMPresenter.
 */
package com.eldatec.mvp.ui.activity.assets.car.search;

import com.eldatec.base.BaseActivity_MembersInjector;
import com.eldatec.mvp.presenter.assets.car.AssetsCarPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AssetsCarSearchResultActivity_MembersInjector implements MembersInjector<AssetsCarSearchResultActivity> {
  private final Provider<AssetsCarPresenter> mPresenterProvider;

  public AssetsCarSearchResultActivity_MembersInjector(Provider<AssetsCarPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<AssetsCarSearchResultActivity> create(Provider<AssetsCarPresenter> mPresenterProvider) {
    return new AssetsCarSearchResultActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(AssetsCarSearchResultActivity instance) {
    // get() is called on every injection, so whether each activity receives its own presenter
    // depends on the provider's binding.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
