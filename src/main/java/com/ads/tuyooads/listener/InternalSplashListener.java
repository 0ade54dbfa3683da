package com.ads.tuyooads.listener;

import com.ads.tuyooads.model.InternalAd;

/**
 * Splash events a channel adapter reports to the AdBox core.
 */
public interface InternalSplashListener {
    void onInternalSplashError(InternalAd ad, String error, int errorCode);
}
