package com.solberen.bidder;

/**
 * The app's ad-server ad slot that a bid is requested for.
 */
class AdServerAdView {
    private final String adUnitId;
    private final AdServerWrapper.Type type;

    AdServerAdView(String adUnitId, AdServerWrapper.Type type) {
        this.adUnitId = adUnitId;
        this.type = type;
    }

    String getAdUnitId() {
        return adUnitId;
    }

    AdServerWrapper.Type getType() {
        return type;
    }
}
