// Stand-in for AgentWeb (com.just.agentweb), not served by any registry here: puts a WebView (the
// one given to setWebView, or a new one) with a thin progress bar on top into the given parent,
// applies the settings, and loads the URL. The app reaches the WebView through getWebCreator(),
// forwards lifecycle calls through getWebLifeCycle(), and gives Back to handleKeyEvent first.
package com.just.agentweb;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public final class AgentWeb {

    private final Activity mActivity;
    private final WebView mWebView;
    private final FrameLayout mWebParentLayout;
    private final ProgressBar mIndicator;
    private final IAgentWebSettings mAgentWebSettings;
    private boolean mReady;
    private boolean mDestroyed;

    private final WebCreator mWebCreator = new WebCreator() {
        @Override
        public WebView getWebView() {
            return mWebView;
        }

        @Override
        public FrameLayout getWebParentLayout() {
            return mWebParentLayout;
        }
    };

    private final WebLifeCycle mWebLifeCycle = new WebLifeCycle() {
        @Override
        public void onResume() {
            if (mDestroyed) return;
            mWebView.onResume();
            mWebView.resumeTimers();
        }

        @Override
        public void onPause() {
            if (mDestroyed) return;
            mWebView.onPause();
            mWebView.pauseTimers();
        }

        @Override
        public void onDestroy() {
            if (mDestroyed) return;
            mDestroyed = true;
            mWebView.stopLoading();
            ViewGroup parent = (ViewGroup) mWebParentLayout.getParent();
            if (parent != null) parent.removeView(mWebParentLayout);
            mWebParentLayout.removeAllViews();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(new WebViewClient());
            mWebView.loadUrl("about:blank");
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    };

    private AgentWeb(CommonBuilder builder) {
        mActivity = builder.mActivity;
        mWebView = builder.mWebView != null ? builder.mWebView : new WebView(mActivity);
        mAgentWebSettings = builder.mAgentWebSettings != null
                ? builder.mAgentWebSettings
                : new AbsAgentWebSettings() { };

        mWebParentLayout = new FrameLayout(mActivity);
        ViewGroup oldParent = (ViewGroup) mWebView.getParent();
        if (oldParent != null) oldParent.removeView(mWebView);
        mWebParentLayout.addView(mWebView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (builder.mUseIndicator) {
            mIndicator = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleHorizontal);
            mIndicator.setMax(100);
            mIndicator.setVisibility(View.GONE);
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                    mActivity.getResources().getDisplayMetrics());
            mWebParentLayout.addView(mIndicator, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        } else {
            mIndicator = null;
        }

        ViewGroup.LayoutParams lp = builder.mLayoutParams != null ? builder.mLayoutParams
                : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        builder.mParent.addView(mWebParentLayout, lp);
    }

    /**
     * Only an Activity is accepted here; AgentWeb also offers with(Fragment).
     */
    public static AgentBuilder with(Activity activity) {
        if (activity == null) throw new NullPointerException("activity can not be null");
        return new AgentBuilder(activity);
    }

    public WebCreator getWebCreator() {
        return mWebCreator;
    }

    public WebLifeCycle getWebLifeCycle() {
        return mWebLifeCycle;
    }

    /** Back goes one step back in the page history while there is one; other keys are not taken. */
    public boolean handleKeyEvent(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !mDestroyed && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    void ready() {
        if (mReady) return;
        mReady = true;
        mAgentWebSettings.toSetting(mWebView);
        WebViewClient webViewClient = new DefaultWebViewClient();
        WebChromeClient webChromeClient = new DefaultWebChromeClient();
        if (mAgentWebSettings instanceof AbsAgentWebSettings) {
            AbsAgentWebSettings settings = (AbsAgentWebSettings) mAgentWebSettings;
            settings.bindAgentWeb(this);
            settings.setWebViewClient(mWebView, webViewClient);
            settings.setWebChromeClient(mWebView, webChromeClient);
        } else {
            mWebView.setWebViewClient(webViewClient);
            mWebView.setWebChromeClient(webChromeClient);
        }
    }

    void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) mWebView.loadUrl(url);
    }

    private void showProgress(int newProgress) {
        if (mIndicator == null) return;
        mIndicator.setProgress(newProgress);
        mIndicator.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
    }

    /** Keeps web links inside the WebView; other schemes (tel:, mailto:, intent apps) go to the system. */
    private final class DefaultWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = url == null ? null : Uri.parse(url);
            String scheme = uri == null ? null : uri.getScheme();
            if (scheme == null || scheme.equals("http") || scheme.equals("https") || scheme.equals("file")
                    || scheme.equals("about") || scheme.equals("data") || scheme.equals("javascript")) {
                return false;
            }
            try {
                // An intent: link is launched here as a plain ACTION_VIEW of the whole URI, where
                // AgentWeb first parses it with Intent.parseUri. When no app accepts it, nothing
                // opens and, because true is still returned, the WebView stays on its current
                // page.
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException ignored) {
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showProgress(10);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            showProgress(100);
        }
    }

    /**
     * This stub's chrome client handles only progress. AgentWeb's own client also serves file
     * choosers, fullscreen video and geolocation prompts, so in this stub those page requests get
     * the platform defaults.
     */
    private final class DefaultWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            showProgress(newProgress);
        }
    }

    public static final class AgentBuilder {
        private final Activity mActivity;

        AgentBuilder(Activity activity) {
            mActivity = activity;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup v, ViewGroup.LayoutParams lp) {
            if (v == null) throw new NullPointerException("parent view can not be null");
            return new IndicatorBuilder(new CommonBuilder(mActivity, v, lp));
        }
    }

    public static final class IndicatorBuilder {
        private final CommonBuilder mCommonBuilder;

        IndicatorBuilder(CommonBuilder commonBuilder) {
            mCommonBuilder = commonBuilder;
        }

        public CommonBuilder useDefaultIndicator() {
            mCommonBuilder.mUseIndicator = true;
            return mCommonBuilder;
        }

        public CommonBuilder closeIndicator() {
            mCommonBuilder.mUseIndicator = false;
            return mCommonBuilder;
        }
    }

    /**
     * In this stub, only the settings and the WebView can be set. AgentWeb's CommonBuilder also
     * takes the app's WebViewClient, WebChromeClient and JavaScript interfaces, so here those can
     * be changed only through an AbsAgentWebSettings subclass.
     */
    public static final class CommonBuilder {
        final Activity mActivity;
        final ViewGroup mParent;
        final ViewGroup.LayoutParams mLayoutParams;
        boolean mUseIndicator;
        IAgentWebSettings mAgentWebSettings;
        WebView mWebView;

        CommonBuilder(Activity activity, ViewGroup parent, ViewGroup.LayoutParams lp) {
            mActivity = activity;
            mParent = parent;
            mLayoutParams = lp;
        }

        public CommonBuilder setAgentWebWebSettings(IAgentWebSettings agentWebSettings) {
            mAgentWebSettings = agentWebSettings;
            return this;
        }

        public CommonBuilder setWebView(WebView webView) {
            mWebView = webView;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this));
        }
    }
}
