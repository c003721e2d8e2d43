/*
 * Stand-in for LoadSir (com.kingja.loadsir.core), not served by any registry here: the FrameLayout
 * put in the registered view's place. It holds the view itself and shows one status page at a
 * time over it (the content is kept, invisible, while a page is shown).
 */
package com.kingja.loadsir.core;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

class LoadLayout extends FrameLayout {

    private final Map<Class<? extends Callback>, Callback> callbacks = new HashMap<>();
    private final Callback.OnReloadListener onReloadListener;
    private Class<? extends Callback> currentCallback;
    private View successView;

    LoadLayout(Context context, Callback.OnReloadListener onReloadListener) {
        super(context);
        this.onReloadListener = onReloadListener;
    }

    void setupSuccess(SuccessCallback success) {
        successView = success.getRootView();
        callbacks.put(SuccessCallback.class, success);
        addView(successView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        currentCallback = SuccessCallback.class;
    }

    /** Each layout gets its own instance of the configured callback (a view has one parent). */
    void addCallback(Callback prototype) {
        Callback callback;
        try {
            Constructor<? extends Callback> constructor =
                    prototype.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            // Each status page is a fresh instance built with the no-argument constructor, so
            // state set on the prototype passed to addCallback is not carried over. LoadSir itself
            // copies the prototype by serialization instead.
            callback = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("LoadSir: " + prototype.getClass().getName()
                    + " needs a no-argument constructor", e);
        }
        callback.setCallback(null, getContext(), onReloadListener);
        callbacks.put(callback.getClass(), callback);
    }

    void setCallBack(Class<? extends Callback> type, Transport transport) {
        Callback callback = require(type);
        transport.order(getContext(), callback.getRootView());
    }

    void showCallback(Class<? extends Callback> type) {
        require(type);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(type);
        } else {
            post(() -> show(type));
        }
    }

    private Callback require(Class<? extends Callback> type) {
        Callback callback = callbacks.get(type);
        if (callback == null) {
            throw new IllegalArgumentException("LoadSir: " + type.getName()
                    + " was not added with LoadSir.beginBuilder().addCallback()");
        }
        return callback;
    }

    private void show(Class<? extends Callback> type) {
        if (type == currentCallback) {
            return;
        }
        Callback previous = callbacks.get(currentCallback);
        if (previous != null && currentCallback != SuccessCallback.class) {
            removeView(previous.getRootView());
            previous.onDetach();
        }
        currentCallback = type;
        if (type == SuccessCallback.class) {
            successView.setVisibility(View.VISIBLE);
            return;
        }
        // The content is always hidden under a status page here. LoadSir's own layout can leave it
        // visible for a callback that asked for that with setSuccessVisible.
        successView.setVisibility(View.INVISIBLE);
        Callback callback = callbacks.get(type);
        View page = callback.getRootView();
        if (page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        addView(page, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        callback.onAttach(getContext(), page);
    }
}
