package com.ads.tuyooads.listener;

/**
 * Interstitial events for the app, delivered on the main thread. Loaded and failed must be
 * handled; the others are optional.
 */
public abstract class InterstitialListener {
    public abstract void onInterstitialLoaded();

    public abstract void onInterstitialFailed(String error, int errorCode);

    public void onInterstitialShown() {
    }

    public void onInterstitialClicked() {
    }

    public void onInterstitialPlaybackError(String error, int errorCode) {
    }

    public void onInterstitialClosed() {
    }
}
