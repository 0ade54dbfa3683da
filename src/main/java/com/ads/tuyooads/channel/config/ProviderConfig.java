package com.ads.tuyooads.channel.config;

import android.app.Activity;

/**
 * What one channel adapter gets at init: its app id and key from the AdBox config, the activity
 * and the debug flag.
 */
public class ProviderConfig {
    private final Activity activity;
    private final String appId;
    private final String appkey;
    private final boolean debug;

    public ProviderConfig(Activity activity, String appId, String appkey, boolean debug) {
        this.activity = activity;
        this.appId = appId;
        this.appkey = appkey;
        this.debug = debug;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppkey() {
        return appkey;
    }

    public boolean isDebug() {
        return debug;
    }
}
