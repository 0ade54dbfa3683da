/*
 * Ad formats that a bid request names, such as BANNER.
 */
package com.solberen.bidder;

enum AdType {
    BANNER,
    NATIVE,
    INTERSTITIAL
}
