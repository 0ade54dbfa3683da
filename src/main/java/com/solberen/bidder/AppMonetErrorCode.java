/*
 * Lists the codes that listeners receive when an ad load fails.
 */
package com.solberen.bidder;

public enum AppMonetErrorCode {
    INTERNAL_ERROR,
    UNSPECIFIED,
    NETWORK_NO_FILL,
    CUSTOM_BANNER_LOAD_ERROR
}
