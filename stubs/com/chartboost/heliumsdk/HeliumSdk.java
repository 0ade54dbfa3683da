// Stand-in for the Helium ad SDK (com.chartboost.heliumsdk): no ad network behind it. start
// answers didInitialize on the main looper; the ads in ad/ load and show there while the SDK runs.
package com.chartboost.heliumsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class HeliumSdk {
    /** The activity the SDK runs in: set by a successful start, cleared by its onDestroy. */
    private static Activity activity;
    private static boolean debugMode;

    /**
     * Starts the SDK; it fails when the app id or app key is empty.
     */
    public static void start(final Activity activity, final String appId, final String appKey, final HeliumSdkListener listener) {
        post(() -> {
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
                listener.didInitialize(new Error("Helium app id and app key are required"));
            } else {
                HeliumSdk.activity = activity;
                listener.didInitialize(null);
            }
        });
    }

    public static void setDebugMode(boolean debugMode) {
        HeliumSdk.debugMode = debugMode;
    }

    /** Whether the SDK runs, so that ads can load. */
    public static boolean isStarted() {
        return activity != null;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    /** Ends the SDK when its activity is destroyed: loads fail until the next start. */
    public static void onDestroy(Activity activity) {
        if (activity == HeliumSdk.activity) {
            HeliumSdk.activity = null;
        }
    }

    /** Runs the task on the main looper, after what is queued there. */
    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public interface HeliumSdkListener {
        void didInitialize(Error error);
    }
}
