package com.solberen.bidder;

import android.content.Context;
import android.webkit.ValueCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The started SDK: its bid store, auction, ad views, event tracker and bidder.
 */
class SdkManager {
    private static final Logger logger = new Logger("Sdk");
    private static volatile SdkManager instance;

    final BidManager bidManager = new BidManager();
    final EventTracker eventTracker = new EventTracker();
    final AuctionManager auctionManager;
    final AdViewManager adViewManager;
    final ReadyCallbackManager<AppMonetBidder> bidderReady = new ReadyCallbackManager<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private SdkManager(Context context) {
        auctionManager = new AuctionManager(bidManager, eventTracker, executor);
        adViewManager = new AdViewManager(context);
        new AppMonetBidder(context, auctionManager, new AdServerWrapper(), bidderReady, executor);
    }

    static void init(Context context, AppMonetConfiguration configuration) {
        logger.d("init for application " + configuration.applicationId);
        instance = new SdkManager(context.getApplicationContext());
    }

    /**
     * The started SDK, or null before AppMonet.init.
     */
    static SdkManager get() {
        return instance;
    }

    /**
     * Asks the auction for new bids for the ad unit in the background, to be stored for later.
     */
    void requestBids(String adUnitId, AdSize adSize, AdType adType, double floor) {
        bidderReady.executeReady(bidder -> bidder.requestBidWithoutCallback(adUnitId, adSize, adType, floor));
    }

    /**
     * Attaches the best bid for the ad view's ad unit to an ad-server request in the background:
     * the callback gets the request with the bid, or the request unchanged (a no-fill) when none.
     */
    void addBids(AdServerAdView adView, AdServerAdRequest request, int timeout,
                 ValueCallback<AdServerAdRequest> callback) {
        bidderReady.executeReady(bidder -> {
            BidRunnable runnable = new BidRunnable();
            runnable.bidder = bidder;
            runnable.adView = adView;
            runnable.request = request;
            runnable.timeout = timeout;
            runnable.callback = callback;
            executor.execute(runnable);
        });
    }
}
