/*
 * Drives the banner ad type through BaseAd's bidding and load loop. Channel adapters call back
 * through InternalBannerListener: a load failure hands control back to BaseAd so it tries the next
 * candidate channel, and a success records the loading channel and passes the banner view to the
 * app on the main thread. The listener is called without a null check, so setADListener must come
 * before loadAd.
 */
package com.ads.tuyooads.channel.banner;

import android.app.Activity;
import android.view.View;

import com.ads.tuyooads.channel.BaseAd;
import com.ads.tuyooads.listener.BannerListener;
import com.ads.tuyooads.listener.InternalBannerListener;
import com.ads.tuyooads.model.InternalAd;
import com.ads.tuyooads.thirdSDK.ThirdSDKManager;

/**
 * A banner of one ad unit. The loaded banner view is handed to the app, which places it.
 */
public class BannerView extends BaseAd implements InternalBannerListener {
    private BannerListener listener;

    public BannerView(Activity activity) {
        // "banner" is the ad type sent in each bidding request and used in log lines; "bannerLoad"
        // is the adapter method BaseAd invokes with the activity, config, slot id and this view.
        super(activity, "banner", "bannerLoad");
    }

    public void setADListener(BannerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onInternalBannerLoadSuccess(final InternalAd ad, final View view) {
        // Runs before the post so that candidates is cleared at once, and any later load failure
        // from this load is then ignored by channelLoadFailed.
        channelLoaded();
        ThirdSDKManager.post(() -> {
            listener.onBannerLoaded(view);
            listener.onBannerLoaded(view, ad);
        });
    }

    @Override
    public void onInternalBannerLoadFailure(InternalAd ad, String error, int errorCode) {
        channelLoadFailed(error, errorCode);
    }

    @Override
    public void onInternalBannerClicked(InternalAd ad) {
        ThirdSDKManager.post(() -> listener.onBannerClicked());
    }

    @Override
    protected void onLoadFailed(String error, int errorCode) {
        // BaseAd already posts this call to the main thread, so the listener is called directly.
        listener.onBannerFailed(error, errorCode);
    }
}
