/*
 * Dagger members injector for AssetsBoxDetailActivity. It gives the activity its
 * AssetsBoxDetailPresenter by fetching one from the stored provider and leaving the field write to
 * the base activity injector.
 */
package com.eldatec.mvp.ui.activity.assets.box.detail;

import com.eldatec.base.BaseActivity_MembersInjector;
import com.eldatec.mvp.presenter.assets.box.detail.AssetsBoxDetailPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AssetsBoxDetailActivity_MembersInjector implements MembersInjector<AssetsBoxDetailActivity> {
  private final Provider<AssetsBoxDetailPresenter> mPresenterProvider;

  public AssetsBoxDetailActivity_MembersInjector(
      Provider<AssetsBoxDetailPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<AssetsBoxDetailActivity> create(
      Provider<AssetsBoxDetailPresenter> mPresenterProvider) {
    return new AssetsBoxDetailActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(AssetsBoxDetailActivity instance) {
    // The presenter is the only member this injector sets, and it takes one provider call per
    // injection.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
