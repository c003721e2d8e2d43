/*
 * Provides an AssetsRefrigeratorActivity with an AssetsRefrigeratorPresenter. The injector keeps
 * the provider it is built with. On each injectMembers call it pulls one presenter from that
 * provider and passes it, together with the activity, to
 * BaseActivity_MembersInjector.injectMPresenter.
 */
package com.eldatec.mvp.ui.activity.assets.refrigerator;

import com.eldatec.base.BaseActivity_MembersInjector;
import com.eldatec.mvp.presenter.assets.refrigerator.AssetsRefrigeratorPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AssetsRefrigeratorActivity_MembersInjector implements MembersInjector<AssetsRefrigeratorActivity> {
  private final Provider<AssetsRefrigeratorPresenter> mPresenterProvider;

  public AssetsRefrigeratorActivity_MembersInjector(Provider<AssetsRefrigeratorPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<AssetsRefrigeratorActivity> create(Provider<AssetsRefrigeratorPresenter> mPresenterProvider) {
    return new AssetsRefrigeratorActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(AssetsRefrigeratorActivity instance) {
    // The presenter is fetched at injection time, not at construction, so the provider must be
    // ready by the time the activity is injected.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
