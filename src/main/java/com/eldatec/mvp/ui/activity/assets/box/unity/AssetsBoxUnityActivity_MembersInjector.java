/*
 * Dagger members injector for AssetsBoxUnityActivity. It keeps an AssetsBoxUnityPresenter provider
 * and, when injectMembers runs, supplies a presenter from it to the base activity injector, which
 * sets the inherited presenter field.
 */
package com.eldatec.mvp.ui.activity.assets.box.unity;

import com.eldatec.base.BaseActivity_MembersInjector;
import com.eldatec.mvp.presenter.assets.box.unity.AssetsBoxUnityPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AssetsBoxUnityActivity_MembersInjector implements MembersInjector<AssetsBoxUnityActivity> {
  private final Provider<AssetsBoxUnityPresenter> mPresenterProvider;

  public AssetsBoxUnityActivity_MembersInjector(
      Provider<AssetsBoxUnityPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<AssetsBoxUnityActivity> create(
      Provider<AssetsBoxUnityPresenter> mPresenterProvider) {
    return new AssetsBoxUnityActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(AssetsBoxUnityActivity instance) {
    // The provider is asked for a presenter on every call, and that presenter is the only field
    // this injector sets.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
