/*
 * Marks an object as a statistics event and declares the four event types.
 */
package com.selbevia.origo.statistics;

/** A usage event of the mobile keys, of one of the types below. */
public interface StatisticsEvent {
    enum EventType {
        UNLOCK,
        KEY_ISSUED,
        KEY_UPDATED,
        KEY_REVOKED
    }
}
