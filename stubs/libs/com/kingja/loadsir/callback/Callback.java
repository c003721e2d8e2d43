/*
 * Stand-in for LoadSir (com.kingja.loadsir.callback), not served by any registry here: one status
 * page (loading, empty, error, ...) shown in place of a registered view. A subclass names its
 * layout in onCreateView() (or builds it in onBuildView); tapping the page calls the register()
 * OnReloadListener unless onReloadEvent() returns true.
 */
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class Callback {

    private View rootView;
    private Context context;
    private OnReloadListener onReloadListener;

    public Callback() {
    }

    /** Layout resource of this status page; 0 when onBuildView builds it. */
    protected abstract int onCreateView();

    /** A page built in code instead of inflated from onCreateView(); null to inflate. */
    protected View onBuildView(Context context) {
        return null;
    }

    /** Called once, right after the page view was created. */
    protected void onViewCreate(Context context, View view) {
    }

    /**
     * A tap on the page. Return true to consume it (no reload); false lets the registered
     * OnReloadListener run.
     */
    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }

    /** The page has just been shown. */
    public void onAttach(Context context, View view) {
    }

    /** The page has just been hidden. */
    public void onDetach() {
    }

    /** Binds this callback to the layout it is shown in; view is a ready-made page, if any. */
    public final Callback setCallback(View view, Context context, OnReloadListener onReloadListener) {
        this.rootView = view;
        this.context = context;
        this.onReloadListener = onReloadListener;
        return this;
    }

    /** The page view, created on first use. */
    public final View getRootView() {
        if (rootView != null) {
            return rootView;
        }
        View view = onBuildView(context);
        if (view == null) {
            view = LayoutInflater.from(context).inflate(onCreateView(), null, false);
        }
        final View page = view;
        page.setOnClickListener(v -> {
            if (onReloadEvent(context, page)) {
                return;
            }
            if (onReloadListener != null) {
                onReloadListener.onReload(v);
            }
        });
        rootView = page;
        onViewCreate(context, page);
        return page;
    }

    public final Context getContext() {
        return context;
    }

    /** Retry requested from a status page. */
    public interface OnReloadListener {
        void onReload(View v);
    }
}
