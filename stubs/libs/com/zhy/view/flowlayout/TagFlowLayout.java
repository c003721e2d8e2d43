/*
 * Stand-in for FlowLayout (hongyang, com.zhy.view.flowlayout), not served by any registry here: a
 * FlowLayout whose children come from a TagAdapter. Each tag view is put in a checkable frame
 * (carrying the tag's layout params); a tap goes to the OnTagClickListener and, when that does
 * not consume it, toggles the tag's checked state (seen by the tag view through duplicated parent
 * state).
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;

public class TagFlowLayout extends FlowLayout {

    private TagAdapter<?> adapter;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TagAdapter<?> getAdapter() {
        return adapter;
    }

    /** Rebuilds every tag from the adapter. */
    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            addTag(i, buildTagView(adapter, i));
        }
    }

    private <T> View buildTagView(TagAdapter<T> adapter, int position) {
        return adapter.getView(this, position, adapter.getItem(position));
    }

    private void addTag(final int position, View tagView) {
        if (tagView == null) {
            return;
        }
        final TagView container = new TagView(getContext());
        ViewGroup.LayoutParams params = tagView.getLayoutParams();
        container.setLayoutParams(params != null ? generateLayoutParams(params)
                : generateDefaultLayoutParams());
        if (tagView.getParent() instanceof ViewGroup) {
            ((ViewGroup) tagView.getParent()).removeView(tagView);
        }
        tagView.setDuplicateParentStateEnabled(true);
        container.addView(tagView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.setOnClickListener(v -> {
            OnTagClickListener listener = onTagClickListener;
            boolean consumed = listener != null
                    && listener.onTagClick(container, position, TagFlowLayout.this);
            if (!consumed) {
                // There is no limit on how many tags are checked. The library's TagFlowLayout
                // honours a max_select attribute and reports changes to an OnSelectListener, and
                // this stub has neither.
                container.toggle();
            }
        });
        addView(container);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    /** Return true to consume the tap (no checked-state toggle). */
    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    /** The checkable frame around one tag view. */
    private static final class TagView extends FrameLayout implements Checkable {
        private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
        private boolean checked;

        TagView(Context context) {
            super(context);
        }

        @Override
        public void setChecked(boolean checked) {
            if (this.checked != checked) {
                this.checked = checked;
                refreshDrawableState();
            }
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void toggle() {
            setChecked(!checked);
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            int[] state = super.onCreateDrawableState(extraSpace + 1);
            if (checked) {
                mergeDrawableStates(state, CHECKED_STATE);
            }
            return state;
        }
    }
}
