package com.ads.tuyooads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ads.tuyooads.channel.config.SdkConfig;
import com.ads.tuyooads.listener.InitListener;
import com.ads.tuyooads.thirdSDK.ThirdSDKManager;
import com.ads.tuyooads.utils.SDKLog;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Entry point of the AdBox ad SDK. init fetches the AdBox config (channels with their app ids,
 * ad units with their channel slots) from the AdBox server, then starts the channels.
 */
public class TYAdSdk {
    private static final TYAdSdk INSTANCE = new TYAdSdk();

    private String userId = "";
    private Activity activity;

    /**
     * Forwards the lifecycle of the activity given to init to the channel adapters.
     */
    private final Application.ActivityLifecycleCallbacks lifecycle = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            forward("onActivityStart", activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            forward("onActivityResume", activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            forward("onActivityPause", activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            forward("onActivityStop", activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            forward("onActivityDestory", activity);
        }
    };

    public static TYAdSdk getInstance() {
        return INSTANCE;
    }

    /**
     * GETs &lt;AdBox server URL&gt;adbox/config on a background thread, then creates and inits the
     * configured channels on the main thread. The listener is called on the main thread.
     */
    public void init(final Activity activity, final SdkConfig config, final InitListener listener) {
        this.activity = activity;
        activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycle);
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycle);
        new Thread(() -> {
            final JSONObject adboxConfig = fetchConfig(config.getAdboxServerUrl());
            ThirdSDKManager.post(() -> ThirdSDKManager.getInstance().init(activity, adboxConfig, config.isDebug(), listener));
        }, "AdBoxConfig").start();
    }

    /**
     * The user id that rewarded video completions report.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    private void forward(String method, Activity activity) {
        if (activity == this.activity) {
            ThirdSDKManager.getInstance().onLifecycle(method, activity);
        }
    }

    /**
     * The server's AdBox config, null when it gives none.
     */
    private static JSONObject fetchConfig(String serverUrl) {
        try {
            String url = serverUrl + (serverUrl.endsWith("/") ? "" : "/") + "adbox/config";
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    SDKLog.i("AdBox config request answered " + connection.getResponseCode());
                    return null;
                }
                try (InputStream in = connection.getInputStream()) {
                    return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            SDKLog.i("AdBox config request failed: " + e);
            return null;
        }
    }
}
