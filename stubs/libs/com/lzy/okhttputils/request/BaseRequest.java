// Stand-in for lzy okhttputils 1.x (com.lzy.okhttputils), not served by any registry here: a
// request being built (URL and tag); execute(callback) sends it asynchronously.
package com.lzy.okhttputils.request;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.FileCallback;

import okhttp3.Call;
import okhttp3.Request;

public abstract class BaseRequest<R extends BaseRequest<R>> {

    protected final String url;
    protected Object tag;

    protected BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    /** The OkHttp request this builder describes. */
    protected abstract Request generateRequest();

    /**
     * Calls callback.onBefore(this) at once, then sends the request on OkHttp's threads; the other
     * callbacks arrive on the main thread.
     */
    public void execute(FileCallback callback) {
        callback.onBefore(this);
        Request request;
        try {
            request = generateRequest();
        } catch (IllegalArgumentException | NullPointerException e) {
            // Not a usable http(s) URL: nothing can be sent.
            callback.deliverError(null, null, e);
            return;
        }
        Call call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
        callback.enqueue(call);
    }
}
