package com.solberen.bidder;

import java.util.Map;

/**
 * An ad request to the app's ad server; an attached bid travels in its targeting key-values.
 */
class AdServerAdRequest {
    final Map<String, String> targeting;

    AdServerAdRequest(Map<String, String> targeting) {
        this.targeting = targeting;
    }
}
