package com.solberen.bidder;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds ad-server requests that carry a bid.
 */
class AdServerWrapper {

    /** The ad servers a request can be built for. */
    enum Type {
        DEFAULT
    }

    /**
     * A copy of the auction's ad-server request with the bid's id and cpm added to its targeting.
     */
    AdServerAdRequest newAdRequest(AuctionRequest auctionRequest, Type type) {
        Map<String, String> targeting = new HashMap<>(auctionRequest.request.targeting);
        targeting.put("monet_id", auctionRequest.bid.id);
        targeting.put("monet_cpm", Double.toString(auctionRequest.bid.cpm));
        return new AdServerAdRequest(targeting);
    }
}
