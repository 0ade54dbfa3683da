/*
 * Serves a native ad from the best cached bid for the "tagId" in serverExtras and reports each
 * outcome to the given listener.
 */
package com.solberen.bidder;

import android.content.Context;

import java.util.Map;

public class CustomEventNativeAdapter {

    public void loadAd(final Context context, final Map<String, Object> serverExtras,
                final CustomEventNative.CustomEventNativeListener customEventNativeListener) {
        String tagId = (String)serverExtras.get("tagId");

        SdkManager m = SdkManager.get();
        if (m == null) {
            customEventNativeListener.onNativeAdFailed(AppMonetErrorCode.INTERNAL_ERROR);
            return;
        }

        if (tagId == null) {
            customEventNativeListener.onNativeAdFailed(AppMonetErrorCode.INTERNAL_ERROR);
            return;
        }

        // first check for best cached bid
        BidResponse b = m.bidManager.getBestBid(tagId);

        // A new native bid request for the tag is made on every call that gets this far, whether
        // or not a cached bid was found.
        m.requestBids(tagId, null, AdType.NATIVE, 0.0);

        if (b != null) {
            // A non-null render result counts as success. A cached bid that fails to render is
            // reported as UNSPECIFIED, and no bid at all as NETWORK_NO_FILL.
            if (BidRenderer.renderBid(context, m, b, null,
                    new AppMonetNativeListener(context, customEventNativeListener, b.nativeExtras)) != null) {
                return;
            }

            customEventNativeListener.onNativeAdFailed(AppMonetErrorCode.UNSPECIFIED);
        } else {
            customEventNativeListener.onNativeAdFailed(AppMonetErrorCode.NETWORK_NO_FILL);
        }
    }
}
