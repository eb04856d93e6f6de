/*
 * Turns each scroll callback from a view into a new ScrollChange sent into the coroutine channel
 * behind the producer scope.
 */
package welbemex.kurogo.content.viewbinding;

import android.view.View;

import kotlinx.coroutines.channels.ChannelsKt;
import kotlinx.coroutines.channels.ProducerScope;

/**
 * Scroll change listener that emits values through a coroutine channel.
 */
public final class ScrollChannelListener implements View.OnScrollChangeListener {

    public final ProducerScope<ScrollChange> scope;

    public ScrollChannelListener(ProducerScope<ScrollChange> scope) {
        this.scope = scope;
    }

    public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // trySendBlocking holds the thread that delivers the callback until the channel accepts
        // the event or is closed; the send result is dropped.
        ChannelsKt.trySendBlocking(this.scope, new ScrollChange(scrollX, scrollY, oldScrollX, oldScrollY));
    }
}
