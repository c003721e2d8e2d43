/*
 * ButterKnife binding for AssetsBoxBindActivity. The constructor finds the boxBindChoose view and
 * sends its debounced clicks to the activity's onViewClicked, and unbind detaches that listener
 * and drops both references.
 */
package com.eldatec.mvp.ui.activity.assets.box.bind;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldatec.R;

public final class AssetsBoxBindActivity_ViewBinding implements Unbinder {
  private AssetsBoxBindActivity target;

  private View boxBindChooseView;

  public AssetsBoxBindActivity_ViewBinding(AssetsBoxBindActivity target) {
    // Uses the window's decor view as the search root, so the id may sit anywhere in the
    // activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  public AssetsBoxBindActivity_ViewBinding(final AssetsBoxBindActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.boxBindChoose, "method 'onViewClicked'");
    boxBindChooseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AssetsBoxBindActivity target = this.target;
    // A second unbind throws, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    boxBindChooseView.setOnClickListener(null);
    boxBindChooseView = null;
  }
}
