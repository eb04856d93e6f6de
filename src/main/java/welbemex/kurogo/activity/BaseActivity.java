/*
 * Keeps host activities and the rest of the app in step. It shows error toasts on whichever
 * activity is current, and publishes each activity result as an event on the application's change
 * notifier. It hands permission results to PermissionRequester and tells running plugin services
 * when the host starts. The static toast helper needs no activity reference of its own: it looks
 * up the current one through KurogoApplication.instance.
 */
package welbemex.kurogo.activity;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashSet;

import app.nordara.PermissionRequester;

import host.PluginRegistry;

import timber.log.Timber;

import welbemex.kurogo.application.KurogoApplication;

import nativecontent.ResultLauncher;
import nativecontent.PluginService;

public class BaseActivity extends HostActivity {
    public static final String TAG = "r";

    /**
     * The argument is a string resource id for the message. When no activity is current, the call
     * does nothing. Otherwise the toast is posted to that activity's UI thread, so callers on any
     * thread can use it.
     */
    public static void showToastErrorFromCallback(int i) {
        Activity activity = KurogoApplication.instance.getCurrentActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new ToastRunnable(i));
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Publishes only after super has handled the result, so the host's own handling runs
        // before any subscriber sees the same request code, result code and intent.
        KurogoApplication.instance.getChangeNotifier().publish(new ActivityResultEventPayload(i, i2, intent));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setStatusBarColor(-16777216);
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        Object[] objArr = new Object[0];
        Timber.d("permission result in SUPER!!!", objArr);
        // Only the request code and grant results are forwarded; the permission names in strArr
        // are not passed on.
        PermissionRequester.handleResult(i, iArr);
    }

    @Override
    public final void onStart() {
        super.onStart();
        HashSet<ResultLauncher> hashSet = PluginRegistry.INSTANCE.getPluginSet();
        if (hashSet.size() > 0) {
            for (ResultLauncher plugin : hashSet) {
                Service service = plugin.getService();
                // Plugins with no live service are skipped. Any service that is present must be a
                // PluginService, or the cast below throws ClassCastException.
                if (service != null) {
                    ((PluginService) service).onHostStarted();
                }
            }
        }
    }
}
