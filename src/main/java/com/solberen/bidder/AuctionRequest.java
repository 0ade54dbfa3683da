package com.solberen.bidder;

/**
 * An ad-server request with the bid the auction won for it.
 */
class AuctionRequest {
    final AdServerAdRequest request;
    final BidResponse bid;

    AuctionRequest(AdServerAdRequest request, BidResponse bid) {
        this.request = request;
        this.bid = bid;
    }
}
