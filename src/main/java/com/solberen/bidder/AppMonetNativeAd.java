package com.solberen.bidder;

import android.view.View;

import java.util.Map;

/**
 * A rendered native bid: its view and its assets (title, body, ...). Showing it in a view that
 * prepare is given counts an impression; clicks on that view or on the ad view count clicks.
 */
class AppMonetNativeAd extends BaseNativeAd {
    final View view;
    final Map<String, String> nativeExtras;

    AppMonetNativeAd(View view, Map<String, String> nativeExtras) {
        this.view = view;
        this.nativeExtras = nativeExtras;
    }

    @Override
    public void destroy() {
        ((AppMonetViewLayout) view).finishAdView(true);
    }

    @Override
    public void prepare(View v) {
        v.setOnClickListener(clicked -> notifyClick());
        notifyImpression();
    }

    @Override
    public void clear(View view) {
        view.setOnClickListener(null);
    }
}
