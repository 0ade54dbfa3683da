/*
 * Receives an interstitial's events, from load or failure through show, click, dismissal and
 * leaving the app.
 */
package com.solberen.bidder;

/**
 * Hears a CustomEventInterstitial's events.
 */
interface CustomEventInterstitialListener {
    void onInterstitialLoaded();

    void onInterstitialFailed(AppMonetErrorCode code);

    void onInterstitialShown();

    void onInterstitialClicked();

    void onInterstitialDismissed();

    void onLeaveApplication();
}
