/*
 * Dagger members injector for AssetsBoxSearchResultActivity. It uses the same AssetsBoxPresenter
 * type as AssetsBoxActivity, takes an instance from its provider in injectMembers and hands it to
 * the base activity injector for the inherited presenter field.
 */
package com.eldatec.mvp.ui.activity.assets.box.search;

import com.eldatec.base.BaseActivity_MembersInjector;
import com.eldatec.mvp.presenter.assets.box.AssetsBoxPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AssetsBoxSearchResultActivity_MembersInjector implements MembersInjector<AssetsBoxSearchResultActivity> {
  private final Provider<AssetsBoxPresenter> mPresenterProvider;

  public AssetsBoxSearchResultActivity_MembersInjector(
      Provider<AssetsBoxPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<AssetsBoxSearchResultActivity> create(
      Provider<AssetsBoxPresenter> mPresenterProvider) {
    return new AssetsBoxSearchResultActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(AssetsBoxSearchResultActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
