/*
 * Runs one bid auction for an ad-server view and returns an ad request through the callback. All
 * fields must be set before it runs. The auction result is moved onto the main thread, where a
 * null result or a request that fails to build counts as no fill. Any exception still delivers the
 * original request, so the callback always fires.
 */
package com.solberen.bidder;

import android.webkit.ValueCallback;

class BidRunnable extends InternalRunnable {
    AppMonetBidder bidder;
    AdServerAdView adView;
    ValueCallback callback;
    AdServerAdRequest request;
    int timeout;

    @Override
    void runInternal() {
        // The timeout is passed through to the auction manager. handleBid re-posts the result onto
        // the bidder's main handler before any callback runs.
        this.bidder.auctionManager.addBids(adView, request, timeout, new ValueCallback<AuctionRequest>() {
            @Override
            public void onReceiveValue(AuctionRequest value) {
                handleBid(value);
            }

            private void handleBid(final AuctionRequest auctionRequest) {
                bidder.mainHandler.post(new InternalRunnable() {
                    @Override
                    void runInternal() {
                        // Ends the request under the label "addBidsAsync" before either outcome is
                        // reported.
                        bidder.auctionManager.endRequest(adView.getAdUnitId(), "addBidsAsync");
                        if (auctionRequest == null) {
                            AppMonetBidder.logger.warn("no bid returned from js");
                            bidder.reportNoFill(adView.getAdUnitId());
                            // With no auction result, the caller gets back the unchanged original
                            // request.
                            callback.onReceiveValue(request);
                        } else {
                            // This local shadows the request field, so the callback gets the newly
                            // built request, which may be null after the no-fill report.
                            AdServerAdRequest request = bidder.createAdRequest(auctionRequest, adView.getType());
                            AppMonetBidder.logger.d("passing bid to main thread");
                            if (request == null) {
                                bidder.reportNoFill(adView.getAdUnitId());
                            }
                            callback.onReceiveValue(request);
                        }
                    }

                    @Override
                    void catchException(Exception e) {
                        HttpUtil.handleException(e, "attachBid");
                        // On error the request field, not the built one, is returned.
                        callback.onReceiveValue(request);
                    }
                });
            }
        });
    }

    @Override
    void catchException(Exception e) {
        HttpUtil.handleException(e, "addBids");
        // Failures while starting the auction still answer the callback, with the original
        // request.
        this.callback.onReceiveValue(this.request);
    }
}
