// Stand-in for the Helium ad SDK: a rewarded ad of one placement (see HeliumFullscreenAd).
package com.chartboost.heliumsdk.ad;

public class HeliumRewardedAd extends HeliumFullscreenAd<HeliumRewardedAdListener> {
    /** What every reward is worth. */
    static final String REWARD = "1";

    public HeliumRewardedAd(String placementName, HeliumRewardedAdListener listener) {
        super(placementName, listener);
    }

    @Override
    void didReward() {
        listener.didReceiveReward(placementName, REWARD);
    }
}
