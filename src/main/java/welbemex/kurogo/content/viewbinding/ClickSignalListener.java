package welbemex.kurogo.content.viewbinding;

import android.view.View;

import kotlin.Unit;

import kotlinx.coroutines.channels.ChannelsKt;
import kotlinx.coroutines.channels.ProducerScope;

/**
 * Click listener that sends signals to a producer scope whenever a click event occurs.
 */
public final class ClickSignalListener implements View.OnClickListener {

    public final ProducerScope<Unit> scope;

    public ClickSignalListener(ProducerScope<Unit> scope) {
        this.scope = scope;
    }

    public final void onClick(View v) {
        // trySendBlocking blocks the clicking thread while the channel is full. Once the channel
        // is closed it returns a failed result instead of throwing.
        ChannelsKt.trySendBlocking(this.scope, Unit.INSTANCE);
    }
}
