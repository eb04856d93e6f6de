/*
 * Started, never bound, sticky service that clears the web session cookies once the app's task
 * goes away. onTaskRemoved clears them under WebCookieJar.lock and stops the service, and
 * onDestroy clears them only if that has not happened yet; sRunning is true from onCreate until
 * onDestroy.
 */
package welbemex.kurogo.cookies;

import timber.log.Timber;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.logging.LogTags;


import app.cookies.WebCookieJar;

/**
 * Clears web session cookies when the app's UI goes away.
 */
public final class AppExitCookieCleanupService extends Service {

    static {
        LogTags.tag(23, "AppExitCookieCleanupService");
    }

    public AppExitCookieCleanupService() {}

    /**
     * Kept per instance so that the onDestroy that follows stopSelf in onTaskRemoved does not
     * clear the cookies a second time.
     */
    public boolean cookiesCleared = false;
    public static boolean sRunning = false;

    @Override
    public void onCreate() {
        super.onCreate();

        sRunning = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (!cookiesCleared) {
            Timber.i("onDestroy(), clearing session cookies");
            synchronized (WebCookieJar.lock) {
                WebCookieJar.cookieManager().removeSessionCookie();
            }
            cookiesCleared = true;
        }

        sRunning = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // START_STICKY asks the system to recreate the service if its process is killed while it
        // is started.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        Timber.i("onTaskRemoved(), clearing session cookies");
        // The shared lock keeps this clearing from overlapping other cookie work that synchronizes
        // on the same object.
        synchronized (WebCookieJar.lock) {
            WebCookieJar.cookieManager().removeSessionCookie();
        }
        cookiesCleared = true;

        stopSelf();
    }
}
