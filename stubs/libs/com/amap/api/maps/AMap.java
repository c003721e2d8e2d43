// Stand-in for the AMap 3D map SDK (com.amap.api.maps), not served by any registry here (and its
// renderer is native): the map controller of a MapView. The map keeps what the app put on it, in the public lists
// markers and polylines and the camera fields, and shows it in the MapView in the plainest form: the camera and each
// line as text, each visible marker as a view with its icon and title (its position when it has none). Tapping a
// marker's view (or clickMarker(marker)) does what a tap on a marker does: the click listener, then the marker's info
// window (from the InfoWindowAdapter, else the title) as a view on top of the MapView. Touches on the MapView reach
// the OnMapTouchListener.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class AMap implements Marker.Host {

    public interface OnMarkerClickListener {
        /** Return true to consume the click; false lets the map centre on the marker and show its window. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface InfoWindowAdapter {
        /** The whole info window for marker, or null to use getInfoContents inside the default frame. */
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    /** Markers on the map, in the order they were added. */
    public final List<Marker> markers = new ArrayList<>();
    /** Lines on the map, in the order they were added. */
    public final List<Polyline> polylines = new ArrayList<>();
    /** Camera centre (null until set) and zoom level (the SDK starts at 10). */
    public LatLng cameraTarget;
    /**
     * The SDK's AMap has no such public fields; markers, polylines, cameraTarget and cameraZoom
     * are public only here, for reading what the app put on the map.
     */
    public float cameraZoom = 10f;

    private final MapView mapView;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapTouchListener onMapTouchListener;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoWindowMarker;
    private View infoWindowView;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options == null ? new MarkerOptions() : options);
        markers.add(marker);
        render();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options == null ? new PolylineOptions() : options);
        polylines.add(polyline);
        render();
        return polyline;
    }

    /** Removes every marker and line. */
    public void clear() {
        closeInfoWindow();
        markers.clear();
        polylines.clear();
        render();
    }

    /** Same as clear(); the flag is about the my-location layer, which this map does not have. */
    public void clear(boolean isKeepMyLocationOverlay) {
        clear();
    }

    public void moveCamera(CameraUpdate update) {
        if (update == null) return;
        if (update.target != null) cameraTarget = update.target;
        if (!Float.isNaN(update.zoom)) cameraZoom = Math.max(3f, Math.min(20f, update.zoom));
        render();
    }

    /** No animation here: the camera ends where moveCamera would put it. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        onMapTouchListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** What a tap on marker does: the click listener first, then (if not consumed) centre and info window. */
    public void clickMarker(Marker marker) {
        if (marker == null || !markers.contains(marker)) return;
        boolean consumed = onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
        if (!consumed) {
            if (marker.getPosition() != null) cameraTarget = marker.getPosition();
            render();
            marker.showInfoWindow();
        }
    }

    void dispatchMapTouch(MotionEvent event) {
        if (onMapTouchListener != null) onMapTouchListener.onTouch(event);
    }

    @Override
    public void removeMarker(Marker marker) {
        if (marker == infoWindowMarker) closeInfoWindow();
        markers.remove(marker);
        render();
    }

    @Override
    public void changed(Marker marker) {
        if (markers.contains(marker)) render();
    }

    @Override
    public void showInfoWindow(Marker marker) {
        if (!markers.contains(marker)) return;
        closeInfoWindow();
        View view = null;
        if (infoWindowAdapter != null) {
            view = infoWindowAdapter.getInfoWindow(marker);
            if (view == null) {
                View contents = infoWindowAdapter.getInfoContents(marker);
                if (contents != null) view = frame(contents);
            }
        } else if (marker.getTitle() != null) {
            TextView title = new TextView(mapView.getContext());
            title.setText(marker.getTitle());
            title.setTextColor(Color.BLACK);
            view = frame(title);
        }
        if (view == null) return;
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        // The window sits at the centre of the MapView, not above the marker's position as the SDK
        // draws it, and does not move with the camera.
        mapView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        infoWindowMarker = marker;
        infoWindowView = view;
    }

    @Override
    public void hideInfoWindow(Marker marker) {
        if (marker == infoWindowMarker) closeInfoWindow();
    }

    @Override
    public boolean isInfoWindowShown(Marker marker) {
        return marker != null && marker == infoWindowMarker;
    }

    /** Redraws the MapView's contents: the camera, each visible marker as a clickable view, then each line. */
    private void render() {
        Context context = mapView.getContext();
        mapView.contents.removeAllViews();
        mapView.contents.addView(text(context, (cameraTarget == null ? "" : "中心 " + point(cameraTarget) + " · ")
                + String.format(Locale.ROOT, "缩放 %.0f", cameraZoom)));
        for (Marker marker : markers) {
            if (!marker.isVisible()) continue;
            TextView view = text(context, marker.getTitle() != null ? marker.getTitle() : point(marker.getPosition()));
            Drawable icon = icon(context, marker.getIcon());
            if (icon != null) view.setCompoundDrawables(icon, null, null, null);
            view.setCompoundDrawablePadding(dp(6));
            view.setOnClickListener(v -> clickMarker(marker));
            mapView.contents.addView(view);
        }
        for (Polyline line : polylines) {
            List<LatLng> points = line.getPoints();
            mapView.contents.addView(text(context, "线 " + points.size() + " 点"
                    + (points.isEmpty() ? "" : ": " + point(points.get(0)) + " → " + point(points.get(points.size() - 1)))));
        }
    }

    private TextView text(Context context, String value) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        view.setPadding(dp(8), dp(2), dp(8), dp(2));
        return view;
    }

    private static String point(LatLng p) {
        return p == null ? "" : String.format(Locale.ROOT, "%.6f, %.6f", p.latitude, p.longitude);
    }

    private Drawable icon(Context context, com.amap.api.maps.model.BitmapDescriptor descriptor) {
        if (descriptor == null) return null;
        Drawable d = descriptor.getBitmap() != null ? new BitmapDrawable(context.getResources(), descriptor.getBitmap())
                : descriptor.getResourceId() != 0 ? context.getDrawable(descriptor.getResourceId()) : null;
        if (d != null) d.setBounds(0, 0, dp(24), dp(24));
        return d;
    }

    private int dp(int value) {
        return (int) (value * mapView.getResources().getDisplayMetrics().density);
    }

    private View frame(View contents) {
        FrameLayout frame = new FrameLayout(mapView.getContext());
        int pad = (int) (8 * mapView.getResources().getDisplayMetrics().density);
        frame.setPadding(pad, pad, pad, pad);
        frame.setBackgroundColor(Color.WHITE);
        frame.addView(contents);
        return frame;
    }

    private void closeInfoWindow() {
        if (infoWindowView != null) mapView.removeView(infoWindowView);
        infoWindowView = null;
        infoWindowMarker = null;
    }
}
