package com.solberen.bidder;

import java.util.ArrayList;
import java.util.List;

/**
 * The store of the bids the auction returned.
 */
class BidManager {
    private final List<BidResponse> bids = new ArrayList<>();

    synchronized void addBids(List<BidResponse> newBids) {
        bids.addAll(newBids);
    }

    /**
     * The unused bid with the highest cpm for the ad unit, or null.
     */
    synchronized BidResponse getBestBid(String adUnitId) {
        List<BidResponse> found = getBidsForAdUnit(adUnitId, 0.0);
        return found.isEmpty() ? null : found.get(0);
    }

    synchronized BidResponse getBidById(String id) {
        for (BidResponse bid : bids) {
            if (bid.id.equals(id)) {
                return bid;
            }
        }
        return null;
    }

    /**
     * The unused bids for the ad unit at or above the floor, best first.
     */
    synchronized List<BidResponse> getBidsForAdUnit(String adUnitId, double floor) {
        List<BidResponse> found = new ArrayList<>();
        for (BidResponse bid : bids) {
            if (!bid.consumed && bid.adUnitId.equals(adUnitId) && bid.cpm >= floor) {
                found.add(bid);
            }
        }
        found.sort((a, b) -> Double.compare(b.cpm, a.cpm));
        return found;
    }
}
