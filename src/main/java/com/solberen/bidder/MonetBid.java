package com.solberen.bidder;

/**
 * A bid handed to the app without rendering it; render it later by its id.
 */
public class MonetBid {
    private final String cpm;
    private final String id;

    public MonetBid(String cpm, String id) {
        this.cpm = cpm;
        this.id = id;
    }

    public String getCpm() {
        return cpm;
    }

    public String getId() {
        return id;
    }
}
