/*
 * Events a channel adapter reports about an interstitial. InterstitialAd implements this interface
 * and reposts most events to the app on the main thread.
 */
package com.ads.tuyooads.listener;

import com.ads.tuyooads.model.InternalAd;

/**
 * Interstitial events a channel adapter reports to the AdBox core.
 */
public interface InternalInterstitialListener {
    void onInternalInterstitialLoadSuccess(InternalAd ad);

    /**
     * InterstitialAd does not report this as final: BaseAd tries the next candidate first.
     */
    void onInternalInterstitialLoadFailure(InternalAd ad, String error, int errorCode);

    void onInternalInterstitialDisplayStarted(InternalAd ad);

    void onInternalInterstitialDisplayError(InternalAd ad, String error, int errorCode);

    void onInternalInterstitialClicked(InternalAd ad);

    void onInternalInterstitialClosed(InternalAd ad);
}
