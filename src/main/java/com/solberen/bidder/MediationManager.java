package com.solberen.bidder;

import java.util.List;

/**
 * Picks the bid to render among candidate bids.
 */
class MediationManager {

    static class NoBidsFoundException extends Exception {
    }

    static class NullBidException extends Exception {
    }

    MediationManager(SdkManager sdkManager, BidManager bidManager) {
    }

    /**
     * The unused bid with the highest cpm for the ad unit at or above the floor, of the given size
     * when sizeMustMatch is set.
     *
     * @throws NullBidException when there is no list of candidates
     * @throws NoBidsFoundException when no candidate qualifies
     */
    BidResponse getBid(List<BidResponse> bids, String adUnitId, AdSize adSize, AdType adType, double floor,
                       boolean sizeMustMatch) throws NoBidsFoundException, NullBidException {
        if (bids == null) {
            throw new NullBidException();
        }
        BidResponse best = null;
        for (BidResponse bid : bids) {
            if (bid == null || bid.consumed || !bid.adUnitId.equals(adUnitId) || bid.cpm < floor) {
                continue;
            }
            if (sizeMustMatch && (bid.width != adSize.width || bid.height != adSize.height)) {
                continue;
            }
            if (best == null || bid.cpm > best.cpm) {
                best = bid;
            }
        }
        if (best == null) {
            throw new NoBidsFoundException();
        }
        return best;
    }
}
