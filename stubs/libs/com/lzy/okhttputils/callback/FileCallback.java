// Stand-in for lzy okhttputils 1.x (com.lzy.okhttputils), not served by any registry here: saves
// the response body to destFileDir/destFileName. onBefore runs when execute() is called; the
// other callbacks run on the main thread: downloadProgress while bytes arrive (about every 200 ms
// and once at the end), then onResponse with the written file, or onError (HTTP status other than
// 2xx, network or file failure; a partly written file is deleted). A cancelled request (see
// OkHttpUtils.cancelTag) gets no further callbacks.
package com.lzy.okhttputils.callback;

import android.os.SystemClock;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.BaseRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class FileCallback {

    private static final long PROGRESS_INTERVAL_MS = 200;

    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    /** Before the request is sent, on the thread that called execute(). */
    public void onBefore(BaseRequest<?> request) {
    }

    /** The file has been written completely. */
    public abstract void onResponse(boolean isFromCache, File file, Request request, Response response);

    /** The download failed; response is null when no HTTP response arrived. */
    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
    }

    /** progress is currentSize / totalSize (0 when the size is unknown); networkSpeed in bytes per second. */
    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }

    /** Sends call and routes its outcome to the callbacks above. Used by BaseRequest.execute. */
    public final void enqueue(Call call) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) deliverError(call, null, e);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliverError(call, response, new IllegalStateException(
                                "HTTP " + response.code() + " for " + call.request().url()));
                        return;
                    }
                    final File file = saveFile(call, response);
                    if (file == null) return; // cancelled while downloading
                    // isFromCache is always false here because the stub has no response cache,
                    // whereas the library can deliver cached responses when a cache mode other
                    // than no-cache is chosen.
                    post(call, () -> FileCallback.this.onResponse(false, file, call.request(), response));
                } catch (Exception e) {
                    if (!call.isCanceled()) deliverError(call, response, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    /** Delivers onError on the main thread (unless call was cancelled). Used by BaseRequest.execute. */
    public final void deliverError(final Call call, final Response response, final Exception e) {
        post(call, () -> onError(false, call, response, e));
    }

    private void post(final Call call, final Runnable runnable) {
        OkHttpUtils.getInstance().getDelivery().post(() -> {
            if (call == null || !call.isCanceled()) runnable.run();
        });
    }

    /** Writes the body to the target file; returns null if the call was cancelled meanwhile. */
    private File saveFile(Call call, Response response) throws IOException {
        File dir = destFileDir != null ? new File(destFileDir) : new File(".");
        if (!dir.exists() && !dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("Cannot create directory " + dir);
        }
        String name = destFileName;
        if (name == null || name.isEmpty()) {
            java.util.List<String> segments = call.request().url().pathSegments();
            name = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
            if (name.isEmpty()) name = "download_" + System.currentTimeMillis();
        }
        File file = new File(dir, name);
        ResponseBody body = response.body();
        if (body == null) throw new IOException("Empty response body");

        final long total = body.contentLength();
        long current = 0;
        long lastReportTime = SystemClock.elapsedRealtime();
        long lastReportSize = 0;
        boolean complete = false;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (call.isCanceled()) return null;
                out.write(buffer, 0, read);
                current += read;
                long now = SystemClock.elapsedRealtime();
                if (now - lastReportTime >= PROGRESS_INTERVAL_MS) {
                    reportProgress(call, current, total, (current - lastReportSize) * 1000 / Math.max(1, now - lastReportTime));
                    lastReportTime = now;
                    lastReportSize = current;
                }
            }
            out.flush();
            complete = true;
        } finally {
            if (!complete) file.delete();
        }
        long now = SystemClock.elapsedRealtime();
        reportProgress(call, current, total < 0 ? current : total,
                (current - lastReportSize) * 1000 / Math.max(1, now - lastReportTime));
        return file;
    }

    private void reportProgress(Call call, final long current, final long total, final long speed) {
        final float progress = total > 0 ? (float) current / total : 0f;
        post(call, () -> downloadProgress(current, total, progress, speed));
    }
}
