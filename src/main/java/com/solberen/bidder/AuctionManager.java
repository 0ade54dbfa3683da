package com.solberen.bidder;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

/**
 * Asks the auction server for bids (POST to base + "auction", base from the system property
 * bidder.auction.url) and stores the bids it returns.
 */
class AuctionManager {
    private static final int REQUEST_TIMEOUT = 10000;

    static volatile boolean testMode;

    private final BidManager bidManager;
    private final EventTracker eventTracker;
    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Long> requestStarts = new ConcurrentHashMap<>();

    AuctionManager(BidManager bidManager, EventTracker eventTracker, ExecutorService executor) {
        this.bidManager = bidManager;
        this.eventTracker = eventTracker;
        this.executor = executor;
    }

    static String createRequestEvent(AdType adType) {
        return "request_" + adType.name().toLowerCase(Locale.ROOT);
    }

    /**
     * Requests up to slots bids in the background; the callback, if any, gets the id of the best
     * bid received (null for none) on the main thread.
     */
    void requestBid(String adUnitId, int slots, AdSize adSize, AdType adType, double floorCpm,
                    ValueCallback<String> valueCallback) {
        executor.execute(() -> {
            BidResponse best = null;
            try {
                List<BidResponse> bids = fetchBids(adUnitId, slots, adSize, adType, floorCpm, REQUEST_TIMEOUT);
                best = bids.isEmpty() ? null : bids.get(0);
            } catch (Exception e) {
                HttpUtil.handleException(e, "requestBid");
            }
            final String bestId = best == null ? null : best.id;
            if (valueCallback != null) {
                mainHandler.post(() -> valueCallback.onReceiveValue(bestId));
            }
        });
    }

    void requestBidWithoutCallback(String adUnitId, AdSize adSize, AdType adType, double floorCpm) {
        requestBid(adUnitId, 1, adSize, adType, floorCpm, null);
    }

    /**
     * Runs an auction for the ad view's ad unit on the calling thread, then takes the best stored
     * bid for it: the callback gets the request with that bid, or null when there is none.
     */
    void addBids(AdServerAdView adView, AdServerAdRequest request, int timeout,
                 ValueCallback<AuctionRequest> callback) {
        String adUnitId = adView.getAdUnitId();
        requestStarts.put(adUnitId, System.currentTimeMillis());
        try {
            fetchBids(adUnitId, 1, null, AdType.BANNER, 0.0, timeout);
        } catch (Exception e) {
            HttpUtil.handleException(e, "addBids");
        }
        BidResponse bid = bidManager.getBestBid(adUnitId);
        if (bid != null) {
            bid.markConsumed();
        }
        callback.onReceiveValue(bid == null ? null : new AuctionRequest(request, bid));
    }

    /**
     * Ends the timing of the ad unit's request and records how long it took.
     */
    void endRequest(String adUnitId, String source) {
        Long start = requestStarts.remove(adUnitId);
        if (start != null) {
            long now = System.currentTimeMillis();
            trackEvent("request_time", source, adUnitId, now - start, now);
        }
    }

    void trackEvent(String event, String detail, String adUnitId, float value, long time) {
        eventTracker.trackEvent(adUnitId, event + " " + detail + " " + value + " " + time);
    }

    private List<BidResponse> fetchBids(String adUnitId, int slots, AdSize adSize, AdType adType, double floor,
                                        int timeout) throws IOException {
        Map<String, Object> body = new HashMap<>();
        body.put("adUnitId", adUnitId);
        body.put("adType", adType.name());
        body.put("width", adSize == null ? 0 : adSize.width);
        body.put("height", adSize == null ? 0 : adSize.height);
        body.put("floor", floor);
        body.put("slots", slots);
        if (testMode) {
            body.put("test", true);
        }
        Gson gson = new Gson();
        String url = System.getProperty("bidder.auction.url", "https://auction.example/") + "auction";
        Reply reply = gson.fromJson(HttpUtil.postJson(url, gson.toJson(body), timeout), Reply.class);
        bidManager.addBids(reply.bids);
        return reply.bids;
    }

    /** The auction's answer. */
    private static class Reply {
        List<BidResponse> bids;
    }
}
