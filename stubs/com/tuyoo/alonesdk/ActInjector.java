// Stand-in for the login/payment SDK (com.tuyoo.alonesdk): the activity lifecycle injector. It
// records each call it receives; onCreate starts the SDK when the configuration is complete.
package com.tuyoo.alonesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the host activity's lifecycle calls.
 */
public class ActInjector {
    /** The lifecycle calls received, by method name, oldest first. */
    public final List<String> events = new ArrayList<>();
    /** Set by onCreate once app id, client id and server are configured; the api answers only then. */
    boolean started;

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        record("onCreate");
        AloneConfig c = AloneSdk.getConfigs();
        started = c.appId != null && c.clientId != null && c.server != null;
    }

    public void onResume(Activity activity) {
        record("onResume");
    }

    public void onResult(Activity activity, int requestCode, int resultCode, Intent data) {
        record("onResult");
    }

    public void onNewIntent(Activity activity, Intent intent) {
        record("onNewIntent");
    }

    public void onRestart(Activity activity) {
        record("onRestart");
    }

    public void onPause(Activity activity) {
        record("onPause");
    }

    public void onStop(Activity activity) {
        record("onStop");
    }

    public void onDestroy(Activity activity) {
        record("onDestroy");
    }

    public void onBackPressed(Activity activity) {
        record("onBackPressed");
    }

    private void record(String event) {
        events.add(event);
        if (AloneSdk.getConfigs().logEnable) {
            System.out.println("AloneSdk lifecycle " + event);
        }
    }
}
