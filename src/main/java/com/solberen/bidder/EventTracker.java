package com.solberen.bidder;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the SDK's events (requests, no-fills, request times) per ad unit, oldest first.
 */
class EventTracker {
    private static final Logger logger = new Logger("Events");

    final List<String> events = new ArrayList<>();

    synchronized void trackEvent(String adUnitId, String event) {
        events.add(adUnitId + " " + event);
        logger.d("event " + adUnitId + " " + event);
    }
}
