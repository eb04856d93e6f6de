/*
 * Runs an Android Looper on its own named thread and exposes that thread's Handler through
 * HandlerDispatcher. startNew starts the thread and waits until LooperRunner has created the
 * handler, so callers get a dispatcher whose handler is usable. onStart posts a QuitTask that ends
 * the loop when it is reached in the queue.
 */
package app.keystore;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Semaphore;

import org.slf4j.Logger;

public class LooperThread extends HandlerDispatcher {

    private static final Logger LOG = ClassCache.adapterFor(LooperThread.class);

    private final Semaphore started = new Semaphore(0);
    private final Thread thread;

    public LooperThread(final String name) {
        thread = new LooperRunner();
        thread.setName(name);
    }

    private Dispatcher startAndAwait() {
        thread.start();
        // Wait until the looper thread has created its handler
        while (null == handler) {
            started.tryAcquire();
        }
        return this;
    }

    public static final Dispatcher startNew(final String name) {
        return new LooperThread(name).startAndAwait();
    }

    @Override
    public void onStart() {
        handler.post(new QuitTask());
    }

    public boolean isRunning() {
        return thread.isAlive();
    }

    public class QuitTask implements Runnable {

        private QuitTask() {}

        @Override
        public void run() {
            try {
                handler.getLooper().quit();
            } catch (final Exception e) {
                // Quitting the looper is best effort
            }

        }
    }

    public class LooperRunner extends Thread {

        @Override
        public void run() {
            // prepare must come before new Handler(), which binds to this thread's looper, and
            // release happens only after the handler exists.
            Looper.prepare();
            handler = new Handler();
            started.release();
            Looper.loop();
        }

    }
}
