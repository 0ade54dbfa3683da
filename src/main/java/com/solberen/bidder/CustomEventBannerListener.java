package com.solberen.bidder;

import android.view.View;

/**
 * Hears a banner's load, failure and clicks.
 */
interface CustomEventBannerListener {
    void onBannerLoaded(View bannerView);

    void onBannerFailed(AppMonetErrorCode errorCode);

    void onBannerClicked();
}
