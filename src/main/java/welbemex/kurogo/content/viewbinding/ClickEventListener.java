/*
 * Forwards each click on a view as a Unit signal into the coroutine channel behind the producer
 * scope. trySendBlocking blocks the clicking thread until the channel takes the signal or is
 * closed, and its result is ignored.
 */
package welbemex.kurogo.content.viewbinding;

import android.view.View;

import kotlin.Unit;

import kotlinx.coroutines.channels.ChannelsKt;
import kotlinx.coroutines.channels.ProducerScope;

public final class ClickEventListener implements View.OnClickListener {

    public final ProducerScope<Unit> scope;

    public ClickEventListener(ProducerScope<Unit> scope) {
        this.scope = scope;
    }

    public final void onClick(View v) {
        ChannelsKt.trySendBlocking(this.scope, Unit.INSTANCE);
    }
}
