package com.ads.tuyooads.listener;

import android.view.View;

import com.ads.tuyooads.model.InternalAd;

/**
 * Banner events a channel adapter reports to the AdBox core.
 */
public interface InternalBannerListener {
    void onInternalBannerLoadSuccess(InternalAd ad, View view);

    void onInternalBannerLoadFailure(InternalAd ad, String error, int errorCode);

    void onInternalBannerClicked(InternalAd ad);
}
