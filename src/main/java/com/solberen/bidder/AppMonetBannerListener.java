package com.solberen.bidder;

import android.view.View;

/**
 * Passes a rendered banner on to the adapter; a later render of the same banner (a refresh)
 * swaps the new layout in for the shown one.
 */
class AppMonetBannerListener implements AdServerBannerListener {
    private final CustomEventBannerListener bannerListener;
    private final AppMonetViewListener viewListener;

    AppMonetBannerListener(CustomEventBannerListener bannerListener, AppMonetViewListener viewListener) {
        this.bannerListener = bannerListener;
        this.viewListener = viewListener;
    }

    @Override
    public void onBannerLoaded(View view) {
        viewListener.onViewReady(view);
        bannerListener.onBannerLoaded(view);
    }

    @Override
    public void onBannerClicked() {
        bannerListener.onBannerClicked();
    }

    @Override
    public void onBidRendered(AppMonetViewLayout layout) {
        AppMonetViewLayout shown = viewListener.getLayout();
        if (shown != null && shown != layout && shown.isAttachedToWindow()) {
            shown.swapLayout(layout, this);
        } else {
            onBannerLoaded(layout);
        }
    }
}
