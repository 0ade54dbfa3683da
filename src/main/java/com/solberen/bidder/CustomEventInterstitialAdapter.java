/*
 * Wraps a CustomEventInterstitial for an AppMonetInterstitial. The constructor creates it, loadAd
 * and show drive it, and its events come back through the listener methods here and go on to the
 * listener set with setListener. loadAd, show and every event callback check the destroyed flag
 * first, so after destroy they do nothing. Exceptions thrown while loading or showing become
 * INTERNAL_ERROR failures, and leaving the application is reported as a click.
 */
package com.solberen.bidder;

import android.content.Context;
import android.webkit.ValueCallback;

import java.util.Map;
import java.util.TreeMap;

public class CustomEventInterstitialAdapter implements CustomEventInterstitialListener {

    public static final int DEFAULT_INTERSTITIAL_TIMEOUT_DELAY = 30000;

    private boolean destroyed;

    private CustomEventInterstitial customEventInterstitial;
    private final AppMonetInterstitial appMonetInterstitial;
    private CustomEventInterstitialAdapterListener adapterListener;
    private Context context;

    private Map<String, Object> localExtras;
    private Map<String, Object> serverExtras;


    /**
     * Receives the adapter's forwarded events; setListener installs it, and destroy clears it so
     * later events go nowhere.
     */
    interface CustomEventInterstitialAdapterListener {

        void onCustomEventInterstitialLoaded();

        void onCustomEventInterstitialFailed(AppMonetErrorCode code);

        void onCustomEventInterstitialShown();

        void onCustomEventInterstitialClicked();

        void onCustomEventInterstitialDismissed();
    }

    public CustomEventInterstitialAdapter(AppMonetInterstitial appMonetInterstitial,
                                          Map<String, Object> localExtras,
                                          ValueCallback<MonetBid> bidCallback) {
        this.appMonetInterstitial = appMonetInterstitial;
        this.context = appMonetInterstitial.getContext();

        try {
            // If the wrapped interstitial cannot be built, the failure goes straight to the
            // AppMonetInterstitial, because no adapter listener can have been set yet. In that
            // case localExtras stays null.
            customEventInterstitial = new CustomEventInterstitial(bidCallback);
        } catch (Exception ex) {
            this.appMonetInterstitial
                    .onCustomEventInterstitialFailed(AppMonetErrorCode.INTERNAL_ERROR);
            return;
        }

        // The TreeMap copy sorts the extras by key and keeps later changes to the caller's map out
        // of the load. A null map or a null key throws here.
        this.localExtras = new TreeMap<>(localExtras);
    }

    void loadAd() {
        // ignore request
        if (isDestroyed()) {
            return;
        }

        // This is null when construction failed, and then the request is dropped without any
        // callback.
        CustomEventInterstitial interstitial = customEventInterstitial;
        if (interstitial == null) {
            return;
        }

        try {
            interstitial.loadInterstitial(this.context, this, serverExtras, localExtras);
        } catch (Exception ex) {
            onInterstitialFailed(AppMonetErrorCode.INTERNAL_ERROR);
        }
    }

    void setListener(CustomEventInterstitialAdapterListener listener) {
        adapterListener = listener;
    }

    void show() {
        // ignore request
        if (isDestroyed()) {
            return;
        }

        // Showing also needs the wrapped interstitial; an exception from showInterstitial is
        // reported through onInterstitialFailed like a load failure.
        CustomEventInterstitial interstitial = customEventInterstitial;
        if (interstitial == null) {
            return;
        }

        try {
            interstitial.showInterstitial();
        } catch (Exception ex) {
            onInterstitialFailed(AppMonetErrorCode.INTERNAL_ERROR);
        }
    }

    /**
     * Unlike the other methods, destroy runs even when already destroyed; a second call finds no
     * interstitial and only clears the fields again. Exceptions from invalidate are swallowed so
     * the cleanup below always completes.
     */
    void destroy() {
        CustomEventInterstitial interstitial = customEventInterstitial;
        if (interstitial != null) {
            try {
                interstitial.invalidate();
            } catch (Exception ex) {

            }
        }

        customEventInterstitial = null;
        context = null;
        localExtras = null;
        serverExtras = null;
        adapterListener = null;
        destroyed = true;
    }

    boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void onInterstitialLoaded() {
        if (isDestroyed()) {
            return;
        }
        CustomEventInterstitialAdapterListener listener = adapterListener;
        if (listener != null) {
            listener.onCustomEventInterstitialLoaded();
        }
    }

    @Override
    public void onInterstitialFailed(AppMonetErrorCode code) {
        if (isDestroyed()) {
            return;
        }
        // A null code is replaced with UNSPECIFIED before it reaches the listener; with no
        // listener, the failure is dropped.
        if (adapterListener != null) {

            if (code == null) {
                code = AppMonetErrorCode.UNSPECIFIED;
            }
            adapterListener.onCustomEventInterstitialFailed(code);
        }
    }

    @Override
    public void onInterstitialShown() {
        if (isDestroyed()) {
            return;
        }
        CustomEventInterstitialAdapterListener listener = adapterListener;
        if (listener != null) {
            listener.onCustomEventInterstitialShown();
        }
    }

    @Override
    public void onInterstitialClicked() {
        if (isDestroyed()) {
            return;
        }
        CustomEventInterstitialAdapterListener listener = adapterListener;
        if (listener != null) {
            listener.onCustomEventInterstitialClicked();
        }
    }

    @Override
    public void onInterstitialDismissed() {
        if (isDestroyed()) {
            return;
        }
        CustomEventInterstitialAdapterListener listener = adapterListener;
        if (listener != null) {
            listener.onCustomEventInterstitialDismissed();
        }
    }

    @Override
    public void onLeaveApplication() {
        // Leaving the application is forwarded as a click, so it passes the same destroyed check
        // and reaches onCustomEventInterstitialClicked.
        onInterstitialClicked();
    }

}
