/*
 * Makes the onLineChoose and submit views of an AssetsRefrigeratorConditionActivity forward clicks
 * to the activity's onViewClicked, passing along the view that was clicked. The views are found
 * and their listeners attached once, in the constructor. unbind reverses this by removing both
 * listeners and clearing all references, and it is allowed only once.
 */
package com.eldatec.mvp.ui.activity.assets.refrigerator.search;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldatec.R;

public final class AssetsRefrigeratorConditionActivity_ViewBinding implements Unbinder {
  private AssetsRefrigeratorConditionActivity target;

  private View view2131297081;

  private View view2131297414;

  public AssetsRefrigeratorConditionActivity_ViewBinding(AssetsRefrigeratorConditionActivity target) {
    // Searching from the decor view gives the lookups the full window hierarchy of the activity.
    this(target, target.getWindow().getDecorView());
  }

  public AssetsRefrigeratorConditionActivity_ViewBinding(final AssetsRefrigeratorConditionActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.onLineChoose, "method 'onViewClicked'");
    view2131297081 = view;
    // Clicks that come right after a handled click are dropped, so repeated taps on submit are not
    // delivered twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both listeners end here, so the activity's onViewClicked tells onLineChoose from submit
        // by the view it is handed.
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
    AssetsRefrigeratorConditionActivity target = this.target;
    // The target is cleared on the first unbind, so the null check turns any repeat call into an
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listeners first stops the views from holding a path back to the activity.
    view2131297081.setOnClickListener(null);
    view2131297081 = null;
    view2131297414.setOnClickListener(null);
    view2131297414 = null;
  }
}
