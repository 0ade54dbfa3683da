// Stand-in for the Helium ad SDK: what its interstitial and rewarded ads share. No ad network is
// behind it: while the SDK runs, a load's auction is won by the one stand-in partner at PRICE and
// the ad is cached; show plays it at once. Every callback is posted on the main looper.
package com.chartboost.heliumsdk.ad;

import com.chartboost.heliumsdk.HeliumSdk;

import java.util.HashMap;

abstract class HeliumFullscreenAd<L extends HeliumFullscreenAdListener> {
    /** The price the stand-in partner bids for every placement. */
    static final String PRICE = "1.0";

    final String placementName;
    final L listener;
    private boolean cached;

    HeliumFullscreenAd(String placementName, L listener) {
        this.placementName = placementName;
        this.listener = listener;
    }

    /**
     * Winning bid, then didCache; only didCache with an error when the SDK is not running (or
     * stops before the ad is cached).
     */
    public void load() {
        HeliumSdk.post(() -> {
            if (!HeliumSdk.isStarted()) {
                listener.didCache(placementName, new Error("Helium SDK is not started"));
                return;
            }
            HashMap<String, String> bid = new HashMap<>();
            bid.put("price", PRICE);
            bid.put("partner-placement-name", placementName);
            listener.didReceiveWinningBid(placementName, bid);
            HeliumSdk.post(() -> {
                if (!HeliumSdk.isStarted()) {
                    listener.didCache(placementName, new Error("Helium SDK stopped before the ad was cached"));
                    return;
                }
                cached = true;
                listener.didCache(placementName, null);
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
            HeliumSdk.post(() -> listener.didShow(placementName, new Error("No ad to show for " + placementName)));
            return;
        }
        cached = false;
        HeliumSdk.post(() -> listener.didShow(placementName, null));
        HeliumSdk.post(this::didReward);
        HeliumSdk.post(() -> listener.didClose(placementName, null));
    }

    /** An interstitial gives no reward. */
    void didReward() {
    }
}
