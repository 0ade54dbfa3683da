package com.ads.tuyooads.model;

import android.app.Activity;

/**
 * One header-bidding request the AdBox core sends to a channel for one of its slots. The channel
 * answers through the header bidding listener, and reports later ad events to the ad listener
 * (the core's Internal...Listener for the ad type).
 */
public class BiddingRequest {
    private final String adType;
    private final String slotId;
    private final Activity activity;
    private final int bannerWidth;
    private final int bannerHeight;
    private Object adListener;
    private final HeaderBiddingRequestListener headerBiddingRequestListener;

    /**
     * @param adType "banner", "interstitial", "rewardedVideo" or "nativeFeed"
     */
    public BiddingRequest(String adType, String slotId, Activity activity, int bannerWidth, int bannerHeight,
                          Object adListener, HeaderBiddingRequestListener headerBiddingRequestListener) {
        this.adType = adType;
        this.slotId = slotId;
        this.activity = activity;
        this.bannerWidth = bannerWidth;
        this.bannerHeight = bannerHeight;
        this.adListener = adListener;
        this.headerBiddingRequestListener = headerBiddingRequestListener;
    }

    public String getAdType() {
        return adType;
    }

    public String getSlotId() {
        return slotId;
    }

    public Activity getActivity() {
        return activity;
    }

    public int getBannerWidth() {
        return bannerWidth;
    }

    public int getBannerHeight() {
        return bannerHeight;
    }

    public Object getAdListener() {
        return adListener;
    }

    /**
     * A later load of the same slot takes over the ad events of this request.
     */
    public void updateAdListener(Object adListener) {
        this.adListener = adListener;
    }

    public HeaderBiddingRequestListener getHeaderBiddingRequestListener() {
        return headerBiddingRequestListener;
    }

    /**
     * The channel's answer to a bidding request: its bid, or why it has none.
     */
    public interface HeaderBiddingRequestListener {
        void onSuccess(BiddingResponsed biddingResponsed);

        void onFailed(String error, int errorCode);
    }
}
