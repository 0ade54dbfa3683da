// Stand-in for the Helium ad SDK: what the interstitial and rewarded ads' listeners share.
package com.chartboost.heliumsdk.ad;

import java.util.HashMap;

public interface HeliumFullscreenAdListener {
    /** The auction's winner: "price" and "partner-placement-name". */
    void didReceiveWinningBid(String placementName, HashMap<String, String> bid);

    void didCache(String placementName, Error error);

    void didShow(String placementName, Error error);

    void didClose(String placementName, Error error);
}
