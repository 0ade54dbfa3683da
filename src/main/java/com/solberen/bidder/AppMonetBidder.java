/*
 * Thin front over an auction manager and an ad-server wrapper. Bid requests pass straight to the
 * auction manager, ad requests are built by the wrapper, and no-fill results are recorded as
 * tracked events. A handler bound to the main looper is kept, so results computed elsewhere can be
 * posted back to the UI thread.
 */
package com.solberen.bidder;

import android.content.Context;
import android.os.Handler;
import android.webkit.ValueCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

class AppMonetBidder {
    static final Logger logger = new Logger("Bdr");

    private final Map<String, AdServerAdView> adServerAdViews = new HashMap<>();
    private final Map<String, AuctionRequest> auctionRequests = new HashMap<>();
    private final AdServerWrapper adServerWrapper;
    private final ExecutorService executor;
    final AuctionManager auctionManager;
    final Handler mainHandler;

    AppMonetBidder(
            Context context,
            AuctionManager auctionManager,
            AdServerWrapper adServerWrapper,
            ReadyCallbackManager<AppMonetBidder> appMonetBidderReadyCallbackManager,
            ExecutorService executor
    ) {
        // Bound to the context's main looper; BidRunnable posts its auction results through this
        // handler, so its callbacks run on the main thread.
        this.mainHandler = new Handler(context.getMainLooper());
        this.auctionManager = auctionManager;
        this.adServerWrapper = adServerWrapper;
        this.executor = executor;
        // Called last, after every field is assigned, so anything run from the ready callback sees
        // a fully built bidder.
        appMonetBidderReadyCallbackManager.onReady(this);
    }

    final AdServerAdRequest createAdRequest(AuctionRequest auctionRequest, AdServerWrapper.Type adServer) {
        return this.adServerWrapper.newAdRequest(auctionRequest, adServer);
    }

    final void reportNoFill(String adUnitId) {
        // Recorded with a zero value, the literal "null" as the second argument and the current
        // wall-clock time in milliseconds.
        auctionManager.trackEvent("addbids_nofill", "null", adUnitId, 0.0F, System.currentTimeMillis());
    }

    void requestBid(
            final String adUnitId,
            final int slots,
            final AdSize adSize,
            final AdType adType,
            final double floorCpm,
            final ValueCallback<String> valueCallback
    ) {

        this.auctionManager.requestBid(adUnitId, slots, adSize, adType, floorCpm, valueCallback);
    }

    void requestBidWithoutCallback(
            final String adUnitId,
            final AdSize adSize,
            final AdType adType,
            final double floorCpm
    )
    {
        // Takes no slot count and no callback, so no result comes back to the caller through this
        // path.
        this.auctionManager.requestBidWithoutCallback(adUnitId, adSize, adType, floorCpm);
    }
}
