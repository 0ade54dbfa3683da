/*
 * A single bid, filled in by a channel through its Builder. BaseAd picks the highest price with a
 * strict greater-than, so a tie keeps the earlier slot: prices 1.5, 2.0 and 2.0 pick the second
 * slot.
 */
package com.ads.tuyooads.model;

/**
 * A channel's bid: its price, and the token that names the bid in the channel.
 */
public class BiddingResponsed {
    /**
     * Stays 0.0 if setBiddingPrice is never called.
     */
    private double biddingPrice;
    private String biddingToken;

    public double getBiddingPrice() {
        return biddingPrice;
    }

    public String getBiddingToken() {
        return biddingToken;
    }

    public static class Builder {
        /**
         * Each set... call writes into this one instance, and build returns it without making a
         * copy.
         */
        private final BiddingResponsed responsed = new BiddingResponsed();

        public Builder setBiddingPrice(double biddingPrice) {
            responsed.biddingPrice = biddingPrice;
            return this;
        }

        public Builder setBiddingToken(String biddingToken) {
            responsed.biddingToken = biddingToken;
            return this;
        }

        public BiddingResponsed build() {
            return responsed;
        }
    }
}
