package com.ads.tuyooads.listener;

import android.view.View;

import com.ads.tuyooads.model.AdBoxAd;

/**
 * Banner events for the app, delivered on the main thread. Loaded and failed must be handled;
 * the others are optional.
 */
public abstract class BannerListener {
    public abstract void onBannerLoaded(View view);

    public abstract void onBannerFailed(String error, int errorCode);

    /**
     * Follows onBannerLoaded(View) with the ad that filled the banner.
     */
    public void onBannerLoaded(View view, AdBoxAd ad) {
    }

    public void onBannerClicked() {
    }
}
