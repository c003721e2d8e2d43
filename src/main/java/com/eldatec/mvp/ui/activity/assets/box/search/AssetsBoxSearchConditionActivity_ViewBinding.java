/*
 * ButterKnife binding for AssetsBoxSearchConditionActivity. The constructor wires two required
 * views to onViewClicked through debounced listeners, and unbind reverses this for both views and
 * throws if it is called a second time.
 */
package com.eldatec.mvp.ui.activity.assets.box.search;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldatec.R;

/**
 * Binds the online-choose view and the submit (search) button to the search condition activity's
 * onViewClicked handler.
 */
public final class AssetsBoxSearchConditionActivity_ViewBinding implements Unbinder {
  private AssetsBoxSearchConditionActivity target;

  private View onLineChooseView;

  private View secondClickView;

  public AssetsBoxSearchConditionActivity_ViewBinding(AssetsBoxSearchConditionActivity target) {
    // Passes the decor view as the root, so both ids are searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public AssetsBoxSearchConditionActivity_ViewBinding(
      final AssetsBoxSearchConditionActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.onLineChoose, "method 'onViewClicked'");
    onLineChooseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // unbind relies on the field, not the id.
    view = Utils.findRequiredView(source, R.id.submit, "method 'onViewClicked'");
    // The submit view is stored in secondClickView, which is the field unbind later clears.
    secondClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AssetsBoxSearchConditionActivity target = this.target;
    // target doubles as the bound flag: null means unbind has already run, so a repeat call fails.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    onLineChooseView.setOnClickListener(null);
    onLineChooseView = null;
    secondClickView.setOnClickListener(null);
    secondClickView = null;
  }
}
