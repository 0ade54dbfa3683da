package com.solberen.bidder;

import android.util.Log;

/**
 * The SDK's log: warnings always, debug lines only with verbose logging on.
 */
class Logger {
    static volatile boolean verbose;

    private final String tag;

    Logger(String tag) {
        this.tag = "Monet" + tag;
    }

    void warn(String... messages) {
        Log.w(tag, String.join(" ", messages));
    }

    void d(String message) {
        if (verbose) {
            Log.d(tag, message);
        }
    }
}
