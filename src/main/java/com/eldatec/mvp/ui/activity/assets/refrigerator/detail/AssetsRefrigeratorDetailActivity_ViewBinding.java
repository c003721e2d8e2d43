/*
 * Routes clicks on two views of an AssetsRefrigeratorDetailActivity, found by the ids
 * refrigeratorDeviceManage and refrigeratorDataPrint, to the activity's single onViewClicked
 * method. The constructor looks up both views and installs debounced listeners on them. unbind
 * later removes the listeners and nulls each reference, and it throws if it is called a second
 * time.
 */
package com.eldatec.mvp.ui.activity.assets.refrigerator.detail;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldatec.R;

public final class AssetsRefrigeratorDetailActivity_ViewBinding implements Unbinder {
  private AssetsRefrigeratorDetailActivity target;

  private View view2131297200;

  private View view2131297199;

  public AssetsRefrigeratorDetailActivity_ViewBinding(AssetsRefrigeratorDetailActivity target) {
    // The lookup starts from the decor view, so the views can sit anywhere in the activity's
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public AssetsRefrigeratorDetailActivity_ViewBinding(final AssetsRefrigeratorDetailActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.refrigeratorDeviceManage, "method 'onViewClicked'");
    view2131297200 = view;
    // The debounce lets one click through and ignores clicks that arrive immediately after it,
    // which keeps a fast double tap from acting twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Device manage and data print share this handler, so onViewClicked must branch on the id
        // of p0.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.refrigeratorDataPrint, "method 'onViewClicked'");
    view2131297199 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AssetsRefrigeratorDetailActivity target = this.target;
    // Once target is null the binding counts as cleared, so calling unbind again is an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The views lose their listeners, and through them their link to the activity, before the
    // references are dropped.
    view2131297200.setOnClickListener(null);
    view2131297200 = null;
    view2131297199.setOnClickListener(null);
    view2131297199 = null;
  }
}
