/*
 * Runs one interstitial load. loadInterstitial checks the SDK and the ad unit, records a request
 * event, sizes the request to the screen in density-independent units, and waits for the bidder
 * before asking for one bid. When the auction answers, onBids takes the best stored bid and either
 * hands it to the bid callback or renders it into a layout. showInterstitial then puts that layout
 * in a full-screen dialog. invalidate drops the listener so that late events go unreported, then
 * closes the dialog and finishes the layout.
 */
package com.solberen.bidder;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * Loads the best interstitial bid for the ad unit in localExtras "__auid__" and shows it in a
 * full-screen dialog with a close button. With a bid callback the bid is handed back instead.
 */
class CustomEventInterstitial {
    private final ValueCallback<MonetBid> bidCallback;
    private CustomEventInterstitialListener listener;
    private Context context;
    private AppMonetViewLayout layout;
    private Dialog dialog;

    CustomEventInterstitial(ValueCallback<MonetBid> bidCallback) {
        this.bidCallback = bidCallback;
    }

    void loadInterstitial(Context context, CustomEventInterstitialListener listener,
                          Map<String, Object> serverExtras, Map<String, Object> localExtras) {
        this.context = context;
        this.listener = listener;
        // The ad unit id is read from localExtras under the same key that the public wrapper
        // classes put it; serverExtras is not read.
        String tagId = (String) localExtras.get("__auid__");
        SdkManager m = SdkManager.get();
        // Without a started SDK nothing can be requested, so the failure is reported at once, on
        // the caller's thread.
        if (m == null) {
            listener.onInterstitialFailed(AppMonetErrorCode.INTERNAL_ERROR);
            return;
        }
        if (tagId == null) {
            listener.onInterstitialFailed(AppMonetErrorCode.NETWORK_NO_FILL);
            return;
        }
        m.eventTracker.trackEvent(tagId, AuctionManager.createRequestEvent(AdType.INTERSTITIAL));
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixels divided by density give dp, rounded. For example, 1080x1920 pixels at density 3.0
        // requests a 360x640 size.
        AdSize size = new AdSize(Math.round(metrics.widthPixels / metrics.density),
                Math.round(metrics.heightPixels / metrics.density));
        m.bidderReady.executeReady(bidder ->
                bidder.requestBid(tagId, 1, size, AdType.INTERSTITIAL, 0.0, bestId -> onBids(m, tagId)));
    }

    private void onBids(SdkManager m, String tagId) {
        // The listener is read once, so a call to invalidate that comes in between cannot null it
        // mid-method. After invalidate, the auction's answer is ignored.
        CustomEventInterstitialListener current = listener;
        if (current == null) {
            return;
        }
        BidResponse bid = m.bidManager.getBestBid(tagId);
        if (bid == null) {
            current.onInterstitialFailed(AppMonetErrorCode.NETWORK_NO_FILL);
            return;
        }
        // With a bid callback, the bid is returned unrendered and neither loaded nor failed is
        // reported. It stays unconsumed, so it can be rendered later by its id.
        if (bidCallback != null) {
            bidCallback.onReceiveValue(new MonetBid(Double.toString(bid.cpm), bid.id));
            return;
        }
        // The size is null because the renderer sizes the layout from the bid itself.
        layout = BidRenderer.renderBid(context, m, bid, null, new AdServerBannerListener() {
            @Override
            public void onBannerLoaded(View view) {
            }

            @Override
            public void onBannerClicked() {
                if (listener != null) {
                    listener.onInterstitialClicked();
                }
            }
        });
        // renderBid returns null only for a bid without markup, which is reported as an internal
        // error rather than a no-fill.
        if (layout == null) {
            current.onInterstitialFailed(AppMonetErrorCode.INTERNAL_ERROR);
        } else {
            current.onInterstitialLoaded();
        }
    }

    /**
     * Shows the loaded ad; without one this throws.
     */
    void showInterstitial() {
        // Calling show before a successful load, or after a load that failed, throws instead of
        // showing an empty dialog.
        if (layout == null) {
            throw new IllegalStateException("no interstitial loaded");
        }
        FrameLayout frame = new FrameLayout(context);
        frame.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Button close = new Button(context);
        close.setText("X");
        frame.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(frame);
        // The close button only dismisses; the dismiss listener below then reports the dismissal.
        close.setOnClickListener(v -> dialog.dismiss());
        dialog.setOnDismissListener(d -> {
            if (listener != null) {
                listener.onInterstitialDismissed();
            }
        });
        dialog.show();
        listener.onInterstitialShown();
    }

    /**
     * After invalidate, dismissing the dialog reports nothing, because the listener is cleared
     * first.
     */
    void invalidate() {
        listener = null;
        if (dialog != null) {
            dialog.dismiss();
        }
        if (layout != null) {
            layout.finishAdView(true);
        }
    }
}
