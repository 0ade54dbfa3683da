// Stand-in for the Helium ad SDK: the rewarded ad's listener.
package com.chartboost.heliumsdk.ad;

public interface HeliumRewardedAdListener extends HeliumFullscreenAdListener {
    void didReceiveReward(String placementName, String reward);
}
