/*
 * Keeps the reported events and a per-type counter in memory, each changed under the reporter's
 * own lock. report and reportEvent are independent: an event added with report does not change the
 * counts, and reportEvent counts a type without storing any event.
 */
package com.selbevia.origo.statistics;

import android.content.Context;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the mobile keys' usage statistics for the device (its user agent, device tag and SDK
 * version go with them): the events reported and a count of each event type. {@link #start()} marks the
 * reporter started once it is set up; where the statistics are sent is not in this tree.
 */
public final class StatisticsReporter {
    public final Context context;
    public final String userAgent;
    public final String deviceTag;
    public final String apiVersion;
    public final List<StatisticsEvent> events = new ArrayList<>();
    public final Map<StatisticsEvent.EventType, Integer> counts = new EnumMap<>(StatisticsEvent.EventType.class);
    public boolean started;

    public StatisticsReporter(Context context, String userAgent, String deviceTag, String apiVersion) {
        this.context = context;
        this.userAgent = userAgent;
        this.deviceTag = deviceTag;
        this.apiVersion = apiVersion;
    }

    public synchronized void start() {
        started = true;
    }

    public synchronized void report(StatisticsEvent event) {
        events.add(event);
    }

    public synchronized void reportEvent(StatisticsEvent.EventType type) {
        // merge starts a type at 1 and adds 1 on each later report, so three UNLOCK reports give
        // UNLOCK=3. Types never reported have no entry rather than a count of 0.
        counts.merge(type, 1, Integer::sum);
    }
}
