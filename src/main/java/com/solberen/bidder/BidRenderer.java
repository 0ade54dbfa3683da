package com.solberen.bidder;

import android.content.Context;

/**
 * Renders a bid into a new layout.
 */
class BidRenderer {

    private BidRenderer() {
    }

    /**
     * Renders the bid (marking it used) and returns its layout, or null for a bid without markup.
     * The layout takes the bid's size.
     */
    static AppMonetViewLayout renderBid(Context context, SdkManager sdkManager, BidResponse bid, AdSize adSize,
                                        AdServerBannerListener listener) {
        if (bid.adm == null) {
            return null;
        }
        AdView adView = sdkManager.adViewManager.getAdView(bid);
        if (!adView.isLoaded()) {
            adView.load();
        }
        bid.markConsumed();
        adView.setActive(true);
        adView.setBid(bid);
        adView.renderBid(bid);
        adView.setState(AdView.AdViewState.AD_RENDERED, listener, context);
        adView.onBidRendered(bid);
        return adView.layout;
    }
}
