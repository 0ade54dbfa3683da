package com.ads.tuyooads.channel;

import android.app.Activity;

import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.model.BiddingRequest;
import com.ads.tuyooads.model.BiddingResponsed;
import com.ads.tuyooads.thirdSDK.ThirdSDKManager;
import com.ads.tuyooads.utils.SDKLog;

import java.util.Collections;
import java.util.List;

/**
 * The load of one ad type through the channels the AdBox config lists for the ad unit. Every
 * listed channel gets a bidding request (header bidding); once all answered, the highest bidder
 * loads the ad. With no bid, each listed channel's load is tried in order until one succeeds.
 * The subclass is the channels' Internal...Listener and turns their events into the app's.
 */
public abstract class BaseAd {
    /**
     * No channel can serve the ad unit: it is not in the AdBox config (or no config arrived), or
     * its channel has no adapter.
     */
    public static final int NO_CHANNEL = 100001;
    /**
     * Show was called with no ad loaded.
     */
    public static final int NOT_LOADED = 100002;

    protected final Activity activity;
    private final String adType;
    private final String loadMethod;
    private AdConfig config;
    private List<String[]> candidates;
    private int next;
    private Object loadingChannel;
    /**
     * The adapter that loaded the ad; show goes through it.
     */
    protected Object loadedChannel;

    protected BaseAd(Activity activity, String adType, String loadMethod) {
        this.activity = activity;
        this.adType = adType;
        this.loadMethod = loadMethod;
    }

    public void loadAd(AdConfig config) {
        this.config = config;
        candidates = null;
        loadedChannel = null;
        final List<String[]> slots = ThirdSDKManager.getInstance().getSlots(config.getUnitId());
        if (slots.isEmpty()) {
            ThirdSDKManager.post(() -> onLoadFailed("Unit " + config.getUnitId() + " is not in the AdBox config", NO_CHANNEL));
            return;
        }
        final BiddingResponsed[] bids = new BiddingResponsed[slots.size()];
        final int[] answers = {0};
        for (int i = 0; i < slots.size(); i++) {
            final int index = i;
            final String[] slot = slots.get(i);
            BiddingRequest.HeaderBiddingRequestListener bidListener = new BiddingRequest.HeaderBiddingRequestListener() {
                private boolean answered;

                @Override
                public void onSuccess(BiddingResponsed biddingResponsed) {
                    answer(biddingResponsed);
                }

                @Override
                public void onFailed(String error, int errorCode) {
                    SDKLog.i("AdBox " + adType + " no bid from " + slot[0] + " " + slot[1] + ": " + errorCode + " " + error);
                    answer(null);
                }

                private void answer(final BiddingResponsed bid) {
                    ThirdSDKManager.post(() -> {
                        if (!answered) {
                            answered = true;
                            bids[index] = bid;
                            if (++answers[0] == slots.size()) {
                                biddingEnded(slots, bids);
                            }
                        }
                    });
                }
            };
            Object adapter = ThirdSDKManager.getInstance().getAdapter(slot[0]);
            BiddingRequest request = new BiddingRequest(adType, slot[1], activity, config.getWidth(), config.getHight(), this, bidListener);
            if (adapter == null || !ThirdSDKManager.call(adapter, "biddingRequest", request)) {
                bidListener.onFailed("Channel " + slot[0] + " can't bid", NO_CHANNEL);
            }
        }
    }

    private void biddingEnded(List<String[]> slots, BiddingResponsed[] bids) {
        int best = -1;
        for (int i = 0; i < bids.length; i++) {
            if (bids[i] != null && (best < 0 || bids[i].getBiddingPrice() > bids[best].getBiddingPrice())) {
                best = i;
            }
        }
        if (best >= 0) {
            SDKLog.i("AdBox " + adType + " won by " + slots.get(best)[0] + " " + slots.get(best)[1]
                    + " at " + bids[best].getBiddingPrice() + " (" + bids[best].getBiddingToken() + ")");
            candidates = Collections.singletonList(slots.get(best));
        } else {
            candidates = slots;
        }
        next = 0;
        loadNext("No channel loaded " + config.getUnitId(), NO_CHANNEL);
    }

    /**
     * Loads through the next candidate channel; after the last one the load fails with the last
     * error.
     */
    private void loadNext(String error, int errorCode) {
        if (next >= candidates.size()) {
            candidates = null;
            ThirdSDKManager.post(() -> onLoadFailed(error, errorCode));
            return;
        }
        String[] slot = candidates.get(next++);
        loadingChannel = ThirdSDKManager.getInstance().getAdapter(slot[0]);
        if (loadingChannel == null || !ThirdSDKManager.call(loadingChannel, loadMethod, activity, config, slot[1], this)) {
            loadNext("Channel " + slot[0] + " can't load", NO_CHANNEL);
        }
    }

    /**
     * A channel's load failed: the next candidate loads. Ignored when no load is under way.
     */
    protected void channelLoadFailed(String error, int errorCode) {
        if (candidates == null) {
            SDKLog.i("AdBox " + adType + " load failure outside a load: " + errorCode + " " + error);
            return;
        }
        loadNext(error, errorCode);
    }

    /**
     * A channel loaded the ad: it is the one show goes through.
     */
    protected void channelLoaded() {
        candidates = null;
        loadedChannel = loadingChannel;
    }

    /**
     * Calls the loading channel's show method, or reports that nothing is loaded.
     */
    protected void show(String method) {
        if (loadedChannel == null) {
            ThirdSDKManager.post(() -> onShowFailed("No " + adType + " loaded", NOT_LOADED));
        } else {
            ThirdSDKManager.call(loadedChannel, method);
        }
    }

    /**
     * Tells the app that the load failed, on the main thread.
     */
    protected abstract void onLoadFailed(String error, int errorCode);

    /**
     * Tells the app that show failed, on the main thread.
     */
    protected void onShowFailed(String error, int errorCode) {
    }
}
