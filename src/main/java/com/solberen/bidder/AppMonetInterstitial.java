/*
 * Wraps one full-screen ad for an ad unit. load releases any earlier adapter, builds a new
 * CustomEventInterstitialAdapter carrying the ad unit id under "__auid__", and registers this
 * object as that adapter's listener. The adapter's events come back through the overridden
 * callbacks. Each callback updates the ready flag where needed and forwards the event to the app's
 * listener when one is set. The ready flag is true only from a loaded callback until the next
 * failure, show or destroy.
 */
package com.solberen.bidder;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * A full-screen ad for an ad unit: load, then show once it is ready.
 */
public class AppMonetInterstitial implements CustomEventInterstitialAdapter.CustomEventInterstitialAdapterListener {

    public interface InterstitialAdListener {
        void onInterstitialLoaded(AppMonetInterstitial interstitial);

        void onInterstitialFailed(AppMonetInterstitial interstitial, AppMonetErrorCode errorCode);

        void onInterstitialShown(AppMonetInterstitial interstitial);

        void onInterstitialClicked(AppMonetInterstitial interstitial);

        void onInterstitialDismissed(AppMonetInterstitial interstitial);
    }

    private final Activity activity;
    private final String adUnitId;
    private InterstitialAdListener listener;
    private CustomEventInterstitialAdapter adapter;
    private boolean ready;

    public AppMonetInterstitial(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Loads a new ad (the last one is destroyed).
     */
    public void load() {
        // Destroying first clears ready and releases the previous adapter before its replacement
        // is created.
        destroy();
        Map<String, Object> extras = new HashMap<>();
        extras.put("__auid__", adUnitId);
        adapter = new CustomEventInterstitialAdapter(this, extras, null);
        adapter.setListener(this);
        adapter.loadAd();
    }

    public void show() {
        // Before any load, or after destroy, show does nothing.
        if (adapter != null) {
            adapter.show();
        }
    }

    /**
     * Loaded and not shown yet.
     */
    public boolean isReady() {
        return ready;
    }

    public void destroy() {
        ready = false;
        if (adapter != null) {
            adapter.destroy();
            adapter = null;
        }
    }

    public Context getContext() {
        return activity;
    }

    @Override
    public void onCustomEventInterstitialLoaded() {
        // isReady becomes true only here, so the app can poll it instead of waiting for the
        // listener.
        ready = true;
        if (listener != null) {
            listener.onInterstitialLoaded(this);
        }
    }

    @Override
    public void onCustomEventInterstitialFailed(AppMonetErrorCode code) {
        ready = false;
        if (listener != null) {
            listener.onInterstitialFailed(this, code);
        }
    }

    @Override
    public void onCustomEventInterstitialShown() {
        // Showing uses up the ad: isReady turns false, so the app must load again before it can
        // show a second time.
        ready = false;
        if (listener != null) {
            listener.onInterstitialShown(this);
        }
    }

    @Override
    public void onCustomEventInterstitialClicked() {
        if (listener != null) {
            listener.onInterstitialClicked(this);
        }
    }

    /**
     * Dismissal leaves ready alone, because showing has already cleared it.
     */
    @Override
    public void onCustomEventInterstitialDismissed() {
        if (listener != null) {
            listener.onInterstitialDismissed(this);
        }
    }
}
