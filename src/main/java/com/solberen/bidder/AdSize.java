package com.solberen.bidder;

import android.content.Context;

/**
 * A size in dp, turned into pixels for the screen it is shown on.
 */
class AdSize {
    final int width;
    final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    int getPixelWidth(Context context) {
        return Math.round(width * context.getResources().getDisplayMetrics().density);
    }

    int getPixelHeight(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}
