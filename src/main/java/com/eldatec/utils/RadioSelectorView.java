/*
 * All state is position, count, titles and the listener. draw throws away the child views and
 * builds count equal-width TextViews from that state, so any change shows only after draw runs
 * again. A tap changes position first, rebuilds, and only then notifies, so the listener already
 * reads the new value from getPosition.
 */
package com.eldatec.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of mutually exclusive options drawn as one segmented bar (for example ascending /
 * descending, or the print time intervals). Callers set the listener and the position, then call
 * {@link #init(int, String[])} with the option titles and {@link #draw()} to build the row. Tapping
 * an option selects it, redraws the row and calls the listener; {@link #getPosition()} reads the
 * current choice.
 */
public class RadioSelectorView extends LinearLayout {

    /**
     * Called after the user picks an option.
     */
    public interface OnChangeListener {
        void onChange(int position);
    }

    /**
     * Used for the selected fill and for the unselected text and border, so one colour change
     * restyles the whole bar.
     */
    private static final int THEME_COLOR = Color.parseColor("#2196F3");

    /**
     * This may lie outside 0..count-1, in which case draw highlights no option.
     */
    private int position = 0;
    private int count = 0;
    private String[] titles = new String[0];
    private OnChangeListener onChangeListener;

    public RadioSelectorView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public RadioSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public RadioSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    public int getPosition() {
        return position;
    }

    /**
     * Selects an option without calling the listener; the row shows it on the next draw().
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    /**
     * Sets the number of options and their titles; a missing title is shown empty.
     */
    public void init(int count, String[] titles) {
        this.count = count;
        // A null array is replaced with an empty one so draw can read titles.length without a null
        // check.
        this.titles = titles != null ? titles : new String[0];
    }

    /**
     * (Re)builds the option views, highlighting the selected position.
     */
    public void draw() {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        // The border is one dp rounded to pixels but never below one pixel, so density 0.75 still
        // gives 1.
        int stroke = Math.max(1, Math.round(density));
        float radius = 4 * density;
        int padding = Math.round(6 * density);
        for (int i = 0; i < count; i++) {
            // The click lambda below needs an effectively final copy of the loop counter.
            final int index = i;
            boolean selected = i == position;
            TextView item = new TextView(getContext());
            item.setText(i < titles.length ? titles[i] : "");
            item.setGravity(Gravity.CENTER);
            item.setSingleLine(true);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.setPadding(padding, padding, padding, padding);
            item.setTextColor(selected ? Color.WHITE : THEME_COLOR);

            GradientDrawable background = new GradientDrawable();
            background.setColor(selected ? THEME_COLOR : Color.WHITE);
            background.setStroke(stroke, THEME_COLOR);
            // Only the outer ends are rounded, and with a single option both sides are. The array
            // holds x,y pairs for top-left, top-right, bottom-right and bottom-left.
            float left = i == 0 ? radius : 0f;
            float right = i == count - 1 ? radius : 0f;
            background.setCornerRadii(new float[]{left, left, right, right, right, right, left, left});
            item.setBackground(background);

            item.setOnClickListener(v -> {
                position = index;
                draw();
                if (onChangeListener != null) {
                    onChangeListener.onChange(index);
                }
            });
            // Zero width with weight 1 splits the row evenly, so three options on a 300 px bar get
            // 100 px each.
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
