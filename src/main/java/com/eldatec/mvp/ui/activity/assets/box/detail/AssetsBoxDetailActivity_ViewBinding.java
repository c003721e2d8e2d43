/*
 * ButterKnife binding for AssetsBoxDetailActivity. The constructor looks up three required views,
 * deviceBoxManage, boxDataPrint and boxMapTrajectory, and sends each one's debounced clicks to the
 * same onViewClicked handler, which has to tell them apart by the view it receives. unbind can run
 * once; it clears each listener and each reference.
 */
package com.eldatec.mvp.ui.activity.assets.box.detail;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldatec.R;

public final class AssetsBoxDetailActivity_ViewBinding implements Unbinder {
  private AssetsBoxDetailActivity target;

  /**
   * Each view is kept in a field so that unbind can remove its listener later.
   */
  private View deviceBoxManageView;

  private View boxDataPrintView;

  private View boxMapTrajectoryView;

  public AssetsBoxDetailActivity_ViewBinding(AssetsBoxDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AssetsBoxDetailActivity_ViewBinding(final AssetsBoxDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and this string names the onViewClicked binding
    // in the error message.
    view = Utils.findRequiredView(source, R.id.deviceBoxManage, "method 'onViewClicked'");
    deviceBoxManageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.boxDataPrint, "method 'onViewClicked'");
    boxDataPrintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.boxMapTrajectory, "method 'onViewClicked'");
    boxMapTrajectoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AssetsBoxDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listeners drops each anonymous listener's hold on target, so the views no
    // longer keep the activity reachable.
    deviceBoxManageView.setOnClickListener(null);
    deviceBoxManageView = null;
    boxDataPrintView.setOnClickListener(null);
    boxDataPrintView = null;
    boxMapTrajectoryView.setOnClickListener(null);
    boxMapTrajectoryView = null;
  }
}
