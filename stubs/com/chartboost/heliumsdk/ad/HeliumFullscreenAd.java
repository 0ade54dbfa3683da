// Stand-in for the Helium ad SDK: what its interstitial and rewarded ads share. No ad network is
// behind it: while the SDK runs, a load's auction is won by the one stand-in partner at PRICE and
// the ad is cached; show plays it at once. Every callback is posted on the main looper.
package com.chartboost.heliumsdk.ad;

import com.chartboost.heliumsdk.HeliumSdk;

import java.util.HashMap;

abstract class HeliumFullscreenAd {
    /** The price the stand-in partner bids for every placement. */
    static final String PRICE = "1.0";

    final String placementName;
    private boolean cached;

    HeliumFullscreenAd(String placementName) {
        this.placementName = placementName;
    }

    /**
     * Winning bid, then didCache; only didCache with an error when the SDK is not running (or
     * stops before the ad is cached).
     */
    public void load() {
        HeliumSdk.post(() -> {
            if (!HeliumSdk.isStarted()) {
                didCache(new Error("Helium SDK is not started"));
                return;
            }
            HashMap<String, String> bid = new HashMap<>();
            bid.put("price", PRICE);
            bid.put("partner-placement-name", placementName);
            didReceiveWinningBid(bid);
            HeliumSdk.post(() -> {
                if (!HeliumSdk.isStarted()) {
                    didCache(new Error("Helium SDK stopped before the ad was cached"));
                    return;
                }
                cached = true;
                didCache(null);
            });
        });
    }

    public boolean readyToShow() {
        return cached;
    }

    /**
     * Plays the cached ad: shown, the reward for a rewarded ad, closed. Without one, or when the
     * SDK no longer runs, didShow reports an error.
     */
    public void show() {
        if (!cached || !HeliumSdk.isStarted()) {
            HeliumSdk.post(() -> didShow(new Error("No ad to show for " + placementName)));
            return;
        }
        cached = false;
        HeliumSdk.post(() -> didShow(null));
        HeliumSdk.post(this::didReward);
        HeliumSdk.post(() -> didClose(null));
    }

    abstract void didReceiveWinningBid(HashMap<String, String> bid);

    abstract void didCache(Error error);

    abstract void didShow(Error error);

    abstract void didReward();

    abstract void didClose(Error error);
}
