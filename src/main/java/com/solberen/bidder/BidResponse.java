package com.solberen.bidder;

import java.util.Map;

/**
 * One bid from the auction (read from its JSON reply). A bid is rendered at most once.
 */
class BidResponse {
    String id;
    String adUnitId;
    double cpm;
    int width;
    int height;
    /** The ad's markup. */
    String adm;
    String displayType;
    /** Milliseconds after which a banner showing this bid is refreshed. */
    int refreshInterval;
    Map<String, String> nativeExtras;
    transient volatile boolean consumed;

    void markConsumed() {
        consumed = true;
    }
}
