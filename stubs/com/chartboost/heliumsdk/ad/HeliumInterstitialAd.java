// Stand-in for the Helium ad SDK: an interstitial ad of one placement (see HeliumFullscreenAd).
package com.chartboost.heliumsdk.ad;

public class HeliumInterstitialAd extends HeliumFullscreenAd<HeliumInterstitialAdListener> {
    public HeliumInterstitialAd(String placementName, HeliumInterstitialAdListener listener) {
        super(placementName, listener);
    }
}
