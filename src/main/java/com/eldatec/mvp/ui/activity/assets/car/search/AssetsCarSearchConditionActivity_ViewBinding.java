/*
 * Connects two views of an AssetsCarSearchConditionActivity, looked up by the ids onLineChoose and
 * submit, so that a click on either is passed to the activity's onViewClicked along with the
 * clicked view. The constructor finds both views and attaches the listeners. unbind detaches the
 * listeners and drops every reference it holds, and it can succeed only once per binding.
 */
package com.eldatec.mvp.ui.activity.assets.car.search;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldatec.R;

public final class AssetsCarSearchConditionActivity_ViewBinding implements Unbinder {
  private AssetsCarSearchConditionActivity target;

  private View view2131297081;

  private View view2131297414;

  public AssetsCarSearchConditionActivity_ViewBinding(AssetsCarSearchConditionActivity target) {
    // The window's decor view is the search root, so the lookups cover the activity's whole
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public AssetsCarSearchConditionActivity_ViewBinding(final AssetsCarSearchConditionActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.onLineChoose, "method 'onViewClicked'");
    view2131297081 = view;
    // A DebouncingOnClickListener ignores a click that comes right after one it has just handled,
    // so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both views call the same method, so onViewClicked has to tell them apart by the view it
        // receives.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.submit, "method 'onViewClicked'");
    view2131297414 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AssetsCarSearchConditionActivity target = this.target;
    // target is cleared by the first call, so a second unbind throws here instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The listeners are removed because they hold the activity, and the views would otherwise keep
    // it reachable.
    view2131297081.setOnClickListener(null);
    view2131297081 = null;
    view2131297414.setOnClickListener(null);
    view2131297414 = null;
  }
}
