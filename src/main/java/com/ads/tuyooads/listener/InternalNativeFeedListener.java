package com.ads.tuyooads.listener;

import com.ads.tuyooads.model.InternalAd;

/**
 * Native feed events a channel adapter reports to the AdBox core.
 */
public interface InternalNativeFeedListener {
    void onInternalNativeFeedLoadFailure(InternalAd ad, String error, int errorCode);
}
