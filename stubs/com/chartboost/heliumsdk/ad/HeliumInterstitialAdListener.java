// Stand-in for the Helium ad SDK: the interstitial ad's listener.
package com.chartboost.heliumsdk.ad;

public interface HeliumInterstitialAdListener extends HeliumFullscreenAdListener {
}
