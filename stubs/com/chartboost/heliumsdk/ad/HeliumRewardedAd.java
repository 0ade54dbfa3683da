// Stand-in for the Helium ad SDK: a rewarded ad of one placement (see HeliumFullscreenAd).
package com.chartboost.heliumsdk.ad;

import java.util.HashMap;

public class HeliumRewardedAd extends HeliumFullscreenAd {
    /** What every reward is worth. */
    static final String REWARD = "1";

    private final HeliumRewardedAdListener listener;

    public HeliumRewardedAd(String placementName, HeliumRewardedAdListener listener) {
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

    @Override
    void didReward() {
        listener.didReceiveReward(placementName, REWARD);
    }

    @Override
    void didClose(Error error) {
        listener.didClose(placementName, error);
    }
}
