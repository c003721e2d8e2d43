/*
 * Supplies an AssetsRefrigeratorDetailActivity with an AssetsRefrigeratorDetailPresenter. The
 * provider is captured once, either by the constructor or through the static create factory. Each
 * call to injectMembers then asks that provider for a presenter and gives it, along with the
 * activity, to BaseActivity_MembersInjector.injectMPresenter.
 */
package com.eldatec.mvp.ui.activity.assets.refrigerator.detail;

import com.eldatec.base.BaseActivity_MembersInjector;
import com.eldatec.mvp.presenter.assets.refrigerator.detail.AssetsRefrigeratorDetailPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AssetsRefrigeratorDetailActivity_MembersInjector implements MembersInjector<AssetsRefrigeratorDetailActivity> {
  private final Provider<AssetsRefrigeratorDetailPresenter> mPresenterProvider;

  public AssetsRefrigeratorDetailActivity_MembersInjector(Provider<AssetsRefrigeratorDetailPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<AssetsRefrigeratorDetailActivity> create(Provider<AssetsRefrigeratorDetailPresenter> mPresenterProvider) {
    return new AssetsRefrigeratorDetailActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(AssetsRefrigeratorDetailActivity instance) {
    // Injecting the same activity twice calls get() twice, and the second result takes the place
    // of the first in the presenter member.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
