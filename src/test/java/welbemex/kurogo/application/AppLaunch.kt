package welbemex.kurogo.application

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The app as a phone starts it: the launcher activity the manifest declares, with [extras]. */
fun launch(extras: Intent = Intent()): Activity {
    val app = RuntimeEnvironment.getApplication()
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.putExtras(extras)
    val launcher = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
    return Robolectric.buildActivity(launcher, intent).setup().get()
}

/** Waits up to 10 s, letting the main looper run (app flows use delays on Main), for [condition]. */
fun awaitTrue(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        Thread.sleep(50)
    }
}
