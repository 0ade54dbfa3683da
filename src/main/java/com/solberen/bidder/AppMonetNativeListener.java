/*
 * Adapts banner callbacks into native-ad callbacks. When a rendered bid's view arrives, it is
 * wrapped with the stored native extras into an AppMonetNativeAd and handed to the app's listener.
 * Later clicks are counted on that ad.
 */
package com.solberen.bidder;

import android.content.Context;
import android.view.View;

import java.util.Map;

/**
 * Turns a rendered native bid into a native ad for the app's listener.
 */
class AppMonetNativeListener implements AdServerBannerListener {
    private final CustomEventNative.CustomEventNativeListener listener;
    private final Map<String, String> nativeExtras;
    private AppMonetNativeAd nativeAd;

    AppMonetNativeListener(Context context, CustomEventNative.CustomEventNativeListener listener,
                           Map<String, String> nativeExtras) {
        this.listener = listener;
        this.nativeExtras = nativeExtras;
    }

    @Override
    public void onBannerLoaded(View view) {
        nativeAd = new AppMonetNativeAd(view, nativeExtras);
        listener.onNativeAdLoaded(nativeAd);
    }

    @Override
    public void onBannerClicked() {
        // A click that comes before any view has loaded has no ad to count against, so it is
        // dropped.
        if (nativeAd != null) {
            nativeAd.notifyClick();
        }
    }
}
