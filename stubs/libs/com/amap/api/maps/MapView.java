// Stand-in for the AMap 3D map SDK (com.amap.api.maps), not served by any registry here (and its
// renderer is native): the map view. A plain light-grey FrameLayout whose AMap (getMap) records what the app puts on
// the map and shows it in the plainest form: the camera and each line as a line of text, each marker as a clickable
// view with its icon and title (its position when it has none); the lifecycle calls the activity forwards are kept in
// getLifecycleState().
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class MapView extends FrameLayout {

    private AMap map;
    private String lifecycleState = "initialized";
    /** What the map holds, redrawn by the map on each change; info windows are laid over it. */
    final LinearLayout contents;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.rgb(0xE8, 0xEA, 0xE6));
        contents = new LinearLayout(context);
        contents.setOrientation(LinearLayout.VERTICAL);
        addView(contents, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public AMap getMap() {
        if (map == null) map = new AMap(this);
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        lifecycleState = "created";
    }

    public void onResume() {
        lifecycleState = "resumed";
    }

    public void onPause() {
        lifecycleState = "paused";
    }

    public void onDestroy() {
        lifecycleState = "destroyed";
        if (map != null) map.clear();
    }

    /**
     * Writes nothing to outState, and onCreate reads nothing back, where the SDK's MapView saves
     * and restores the map's state through this bundle.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    /** The last lifecycle call received: created, resumed, paused or destroyed. */
    public String getLifecycleState() {
        return lifecycleState;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (map != null) map.dispatchMapTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The map takes the gestures on it, so touches do not fall through to views below.
        super.onTouchEvent(event);
        return true;
    }
}
