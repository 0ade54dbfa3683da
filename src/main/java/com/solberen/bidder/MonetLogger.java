package com.solberen.bidder;

/**
 * Another name for Logger.
 */
class MonetLogger extends Logger {
    MonetLogger(String tag) {
        super(tag);
    }
}
