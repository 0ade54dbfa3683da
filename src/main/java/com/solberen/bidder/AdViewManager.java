package com.solberen.bidder;

import android.content.Context;

/**
 * Gives each bid to render a view of its own.
 */
class AdViewManager {
    private final Context context;

    AdViewManager(Context context) {
        this.context = context;
    }

    AdView getAdView(BidResponse bid) {
        return new AdView(context);
    }
}
