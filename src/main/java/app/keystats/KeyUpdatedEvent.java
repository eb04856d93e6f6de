package app.keystats;

import com.selbevia.origo.statistics.BaseStatisticsEvent;
import com.selbevia.origo.statistics.StatisticsEvent;

/**
 * Statistics event emitted when a key is updated.
 */
public final class KeyUpdatedEvent extends BaseStatisticsEvent {
	/**
	 * Fixes the event type to KEY_UPDATED; this class holds no entries of its own.
	 */
	public KeyUpdatedEvent() {
		super(StatisticsEvent.EventType.KEY_UPDATED);
	}
}
