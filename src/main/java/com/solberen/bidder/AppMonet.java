package com.solberen.bidder;

import android.app.Application;

/**
 * Entry point of the bidder SDK: starts it and sets its modes.
 */
public class AppMonet {

    /**
     * Starts the SDK: creates the SdkManager with its bid store, auction, ad views and bidder.
     */
    public static void init(Application application, AppMonetConfiguration configuration) {
        SdkManager.init(application, configuration);
    }

    /**
     * Marks every later auction request as a test request.
     */
    public static void testMode() {
        AuctionManager.testMode = true;
    }

    public static void enableVerboseLogging(boolean verbose) {
        Logger.verbose = verbose;
    }
}
