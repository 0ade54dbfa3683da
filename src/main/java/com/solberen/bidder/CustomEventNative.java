package com.solberen.bidder;

/**
 * Holds the listener that CustomEventNativeAdapter reports a native ad load to.
 */
public interface CustomEventNative {

    interface CustomEventNativeListener {
        void onNativeAdLoaded(BaseNativeAd nativeAd);

        void onNativeAdFailed(AppMonetErrorCode errorCode);
    }
}
