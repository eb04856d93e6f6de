/*
 * Bridges the navigation bar's selections into a coroutine channel. Each selected item is sent to
 * the producer scope, and the calling thread blocks while the channel's buffer is full.
 */
package listener;

import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.google.android.material.navigation.NavigationBarView;

import kotlinx.coroutines.channels.ChannelsKt;
import kotlinx.coroutines.channels.ProducerScope;

/**
 * Item-selected listener that sends each selected menu item to a producer scope. Returning true
 * lets the bar show the item as selected.
 */
public final class ItemSelectedListener implements NavigationBarView.OnItemSelectedListener {

    public final ProducerScope<MenuItem> scope;

    public ItemSelectedListener(ProducerScope<MenuItem> scope) {
        this.scope = scope;
    }

    @Override
    public final boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The send result is ignored, so a closed channel drops the item while the bar still marks
        // it selected.
        ChannelsKt.trySendBlocking(this.scope, item);
        return true;
    }
}
