/*
 * Injects an AssetsRefrigeratorSearchResultActivity with an AssetsRefrigeratorPresenter, the same
 * presenter type that AssetsRefrigeratorActivity receives. The provider is stored at construction.
 * injectMembers takes one presenter from it and hands that presenter, with the activity, to
 * BaseActivity_MembersInjector.injectMPresenter.
 */
package com.eldatec.mvp.ui.activity.assets.refrigerator.search;

import com.eldatec.base.BaseActivity_MembersInjector;
import com.eldatec.mvp.presenter.assets.refrigerator.AssetsRefrigeratorPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AssetsRefrigeratorSearchResultActivity_MembersInjector implements MembersInjector<AssetsRefrigeratorSearchResultActivity> {
  private final Provider<AssetsRefrigeratorPresenter> mPresenterProvider;

  public AssetsRefrigeratorSearchResultActivity_MembersInjector(Provider<AssetsRefrigeratorPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<AssetsRefrigeratorSearchResultActivity> create(Provider<AssetsRefrigeratorPresenter> mPresenterProvider) {
    return new AssetsRefrigeratorSearchResultActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(AssetsRefrigeratorSearchResultActivity instance) {
    // Whether this screen and the refrigerator list screen share one presenter depends only on how
    // the provider is bound.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
