/*
 * Writes info-level Android log messages, under the fixed AdBox tag or a caller-given tag.
 */
package com.ads.tuyooads.utils;

import android.util.Log;

/**
 * The ad SDK's log.
 */
public class SDKLog {
    private static final String TAG = "AdBox";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
