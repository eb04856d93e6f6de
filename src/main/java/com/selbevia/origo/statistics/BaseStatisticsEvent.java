/*
 * Gives a statistics event a type fixed at construction, which each subclass passes to the
 * constructor.
 */
package com.selbevia.origo.statistics;

/** A statistics event of a fixed type. */
public abstract class BaseStatisticsEvent implements StatisticsEvent {
    public final EventType eventType;

    protected BaseStatisticsEvent(EventType eventType) {
        this.eventType = eventType;
    }
}
