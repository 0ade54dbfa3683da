/*
 * Abstract base for native ads: subclasses implement destroy, prepare and clear against a view.
 * They call notifyImpression or notifyClick, which pass the event to the listener last set, if
 * there is one.
 */
package com.solberen.bidder;

import android.view.View;

@SuppressWarnings("unused")
public abstract class BaseNativeAd {

    public interface NativeEventListener {
        public void onAdClicked();

        public void onAdImpression();
    }

    private NativeEventListener eventListener;

    protected BaseNativeAd() {
    }

    protected final void notifyImpression() {
        // The local copy keeps the null check and the call on one reference; with no listener set,
        // the event is dropped.
        NativeEventListener listener = eventListener;
        if (listener != null) {
            listener.onAdImpression();
        }
    }

    protected final void notifyClick() {
        NativeEventListener listener = eventListener;
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    public void setNativeEventListener(NativeEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public abstract void destroy();

    public abstract void prepare(View v);

    public abstract void clear(View view);
}
