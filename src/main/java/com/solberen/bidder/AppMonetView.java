package com.solberen.bidder;

import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * A banner: asks the auction for bids for its ad unit and shows the rendered bid.
 */
public class AppMonetView extends FrameLayout {

    public interface BannerAdListener {
        void onBannerLoaded(AppMonetView view);

        void onBannerFailed(AppMonetView view, AppMonetErrorCode errorCode);

        void onBannerClicked(AppMonetView view);
    }

    private String adUnitId;
    private AppMonetAdSize adSize;
    private BannerAdListener bannerAdListener;
    private CustomEventBannerAdapter adapter;

    public AppMonetView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AppMonetAdSize adSize) {
        this.adSize = adSize;
    }

    public void setBannerAdListener(BannerAdListener bannerAdListener) {
        this.bannerAdListener = bannerAdListener;
    }

    /**
     * Renders the best bid for the ad unit into this view.
     */
    public void loadAd() {
        load(null, null);
    }

    /**
     * Hands the best bid for the ad unit to the callback without rendering it.
     */
    public void requestAds(ValueCallback<MonetBid> callback) {
        load(null, callback);
    }

    /**
     * Renders the given bid, found by its id.
     */
    public void render(MonetBid bid) {
        load(bid, null);
    }

    public void destroy() {
        if (adapter != null) {
            adapter.destroy();
            adapter = null;
        }
        removeAllViews();
    }

    /**
     * Asks the auction for bids, then runs a new banner adapter (the last one is destroyed).
     */
    private void load(MonetBid bid, ValueCallback<MonetBid> bidCallback) {
        Map<String, Object> extras = new HashMap<>();
        extras.put("__auid__", adUnitId);
        extras.put("ad_size", adSize);
        extras.put("monet_bid", bid);
        if (adapter != null) {
            adapter.destroy();
        }
        final CustomEventBannerAdapter newAdapter = new CustomEventBannerAdapter(this, extras, bidCallback);
        adapter = newAdapter;
        SdkManager sdkManager = SdkManager.get();
        if (sdkManager == null || adUnitId == null || adSize == null) {
            newAdapter.loadAd();
            return;
        }
        AdSize size = new AdSize(adSize.width, adSize.height);
        sdkManager.bidderReady.executeReady(bidder ->
                bidder.requestBid(adUnitId, 1, size, AdType.BANNER, 0.0, bestId -> newAdapter.loadAd()));
    }

    void notifyAdLoaded() {
        if (bannerAdListener != null) {
            bannerAdListener.onBannerLoaded(this);
        }
    }

    void notifyAdFailed(AppMonetErrorCode errorCode) {
        if (bannerAdListener != null) {
            bannerAdListener.onBannerFailed(this, errorCode);
        }
    }

    void notifyAdClicked() {
        if (bannerAdListener != null) {
            bannerAdListener.onBannerClicked(this);
        }
    }

    /**
     * Shows the rendered banner in place of any earlier one.
     */
    void setAdView(View view) {
        if (view.getParent() != this) {
            removeAllViews();
            addView(view);
        }
    }
}
