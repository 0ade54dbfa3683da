// Stand-in for the Helium ad SDK: an interstitial ad of one placement (see HeliumFullscreenAd).
package com.chartboost.heliumsdk.ad;

import java.util.HashMap;

public class HeliumInterstitialAd extends HeliumFullscreenAd {
    private final HeliumInterstitialAdListener listener;

    public HeliumInterstitialAd(String placementName, HeliumInterstitialAdListener listener) {
        super(placementName);
        this.listener = listener;
    }

    @Override
    void didReceiveWinningBid(HashMap<String, String> bid) {
        listener.didReceiveWinningBid(placementName, bid);
    }

    @Override
    void didCache(Error error) {
        listener.didCache(placementName, error);
    }

    @Override
    void didShow(Error error) {
        listener.didShow(placementName, error);
    }

    /** An interstitial gives no reward. */
    @Override
    void didReward() {
    }

    @Override
    void didClose(Error error) {
        listener.didClose(placementName, error);
    }
}
