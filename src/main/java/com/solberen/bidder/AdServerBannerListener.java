package com.solberen.bidder;

import android.view.View;

/**
 * Hears what the renderer reports for a rendered bid.
 */
interface AdServerBannerListener {
    void onBannerLoaded(View view);

    void onBannerClicked();

    /**
     * A bid's layout has rendered; by default it is the loaded view.
     */
    default void onBidRendered(AppMonetViewLayout layout) {
        onBannerLoaded(layout);
    }
}
