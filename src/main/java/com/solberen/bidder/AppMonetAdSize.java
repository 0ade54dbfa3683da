package com.solberen.bidder;

/**
 * A banner size in dp, as the app asks for it.
 */
public class AppMonetAdSize {
    final int width;
    final int height;

    public AppMonetAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
