/*
 * Clears the WebView cache, including disk files, and evicts every entry from the OkHttp cache
 * returned by AppDataReset.getCache, then calls the optional callback.
 */
package app.http;

import android.content.Context;
import android.webkit.WebView;

import kotlin.jvm.functions.Function0;

import timber.log.Timber;

import okhttp3.Cache;

public final class WebCacheClearTask implements Runnable {
    public final Context context;
    public final Function0 callback;

    public WebCacheClearTask(Context context, Function0 callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Context ctx = this.context;
        Function0 cb = this.callback;
        try {
            // Android WebView instances must be created on the UI thread, so this task has to run
            // there.
            new WebView(ctx).clearCache(true);
            Cache cache = AppDataReset.getCache();
            if (cache != null) {
                cache.evictAll();
            }
        } catch (Exception e) {
            // A failure is only logged, not rethrown.
            StringBuilder sb = new StringBuilder();
            sb.append("Exception in clearApplicationWebCaches: ");
            String exceptionStr = e.toString();
            sb.append(exceptionStr);
            String message = sb.toString();
            Object[] args = new Object[0];
            Timber.d(message, args);
        } finally {
            // Sitting in finally, the callback runs whether or not clearing succeeded.
            if (cb != null) {
                cb.invoke();
            }
        }
    }
}
