/*
 * Process-wide event bus that hands each posted object to the receivers registered for its exact
 * runtime class, on the application's main thread. post wraps the object in an Event and sends it
 * as a Message to a main-looper Handler, whose handleMessage calls dispatch. register and
 * unregister edit a static class-to-receivers map, which post and dispatch read under the same
 * lock.
 */
package app.keystore;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.assaabloy.mobilekeys.api.EventReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;

public class EventBus {

    private static final Logger LOG = ClassCache.adapterFor(EventBus.class);

    private static final Object LOCK = new Object();
    /**
     * Keyed by exact class with no superclass or interface lookup, so a subclass instance reaches
     * only receivers registered for that subclass.
     */
    private static final Map<Class<?>, Set<EventReceiver>> receivers = new HashMap<>();

    public static class Event {
        public Object payload;

        private Event() {}
    }

    private final Handler handler;

    private static EventBus instance;

    private EventBus(final Context context) {
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(final Message msg) {
                if (!EventBus.this.dispatch((Event) msg.obj)) {
                    // Reached when no receivers were left by delivery time, for example after an
                    // unregister between post and dispatch.
                    super.handleMessage(msg);
                }
            }
        };
    }

    public static EventBus getInstance(final Context context) {
        synchronized (LOCK) {
            if (null == instance) {
                // The application context is kept so that the singleton holds no shorter-lived
                // context.
                instance = new EventBus(context.getApplicationContext());
            }
            return instance;
        }
    }

    private boolean dispatch(final Event event) {
        final Set<EventReceiver> set;
        boolean flag = false;

        synchronized (receivers) {
            set = receivers.get(event.payload.getClass());
            if (null != set && !set.isEmpty()) {
                // Iterating a copy means a receiver that registers or unregisters inside onEvent,
                // on this same thread under the reentrant lock, does not change the set being
                // looped over.
                for (final EventReceiver r : new ArrayList<>(set)) {
                    r.onEvent(event.payload);

                    flag = true;
                }
            }
        }

        return flag;
    }

    public void post(final Object event) {
        synchronized (receivers) {
            // Objects whose class has no receiver set are dropped here rather than queued.
            if (null != receivers.get(event.getClass())) {
                final Event e = new Event();
                e.payload = event;
                Message msg = handler.obtainMessage(0, e);
                handler.sendMessage(msg);
            }
        }
    }

    public void register(final EventReceiver receiver, final Class<?> eventType) {
        synchronized (receivers) {
            Set<EventReceiver> set = receivers.get(eventType);
            if(null == set) {
                set = new HashSet<>();
                receivers.put(eventType, set);
            }

            set.add(receiver);
        }
    }

    public void unregister(final EventReceiver receiver, final Class<?> eventType) {
        synchronized (receivers) {
            Set<EventReceiver> set = receivers.get(eventType);
            if (null != set) {
                set.remove(receiver);
                // Removing the emptied set keeps post's null check meaningful: once the last
                // receiver of a class leaves, posts of that class are dropped.
                if (set.isEmpty()) {
                    receivers.remove(eventType);
                }
            }
        }
    }
}
