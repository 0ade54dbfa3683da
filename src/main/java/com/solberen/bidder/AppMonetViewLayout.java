/*
 * A frame container that holds one ad view, centred at the ad size's pixel dimensions, and keeps a
 * banner refreshing on the main thread. scheduleRender creates the handler and posts a task that
 * fetches the best bid for the same ad unit and renders it. swapLayout replaces this container in
 * its parent with a new one. removeAllViews and finishAdView clear pending tasks through reset.
 * The ad view is reached only through a weak reference.
 */
package com.solberen.bidder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.List;

class AppMonetViewLayout extends FrameLayout {
    /**
     * Weak, so this layout does not by itself keep the ad view reachable.
     */
    private WeakReference<AdView> adViewRef;
    private ViewGroup parentGroup;
    private Runnable retryTask;
    private Handler handler;

    public AppMonetViewLayout(final Context context, final AdView adView, final AdSize adSize) {
        super(context);
        adViewRef = new WeakReference<>(adView);
        // The ad view is sized in pixels from the ad size and centred by createLayoutParams.
        addView(adView, createLayoutParams(adSize));
    }

    private FrameLayout.LayoutParams createLayoutParams(final AdSize adSize) {
        return new FrameLayout.LayoutParams(adSize.getPixelWidth(getContext()), adSize.getPixelHeight(getContext()), Gravity.CENTER);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // NOTE: Retain a reference to the parent in case this view is removed from the parent.
        parentGroup = (ViewGroup) getParent();
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();

        // NOTE: Clean up existing callbacks.
        reset();
    }

    /**
     * Cancels the retry task and then every other pending callback and message on the handler. It
     * then drops the handler, task and parent, so a later scheduleRender starts from nothing.
     */
    private void reset() {
        if (handler != null && retryTask != null) {
            handler.removeCallbacks(retryTask);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        retryTask = null;
        handler = null;
        parentGroup = null;
    }

    AdView.AdViewState getAdViewState() {
        return adViewRef.get().state;
    }

    /**
     * When the new layout differs, it takes over the stored parent, the parent is emptied and
     * given the new layout, and this layout's ad view is finished with destroy set. In either case
     * the listener is told the new layout has loaded, so passing this layout itself only reports
     * it again.
     */
    void swapLayout(final AppMonetViewLayout newAppMonetViewLayout, final AdServerBannerListener adServerBannerListener) {
        if (newAppMonetViewLayout != this) {
            // Clean up the handler
            handler.removeCallbacksAndMessages(null);
            handler.removeCallbacks(retryTask);

            // Swap child View
            newAppMonetViewLayout.parentGroup = parentGroup;
            // Clears every child of the parent, this layout included, before the new layout is
            // added.
            parentGroup.removeAllViews();
            parentGroup.addView(newAppMonetViewLayout);
            parentGroup.removeView(this);
            // finishAdView also runs reset, which clears this layout's handler, task and parent
            // fields.
            finishAdView(true);
            parentGroup = null;
        }
        adServerBannerListener.onBannerLoaded(newAppMonetViewLayout);
    }

    void scheduleRender(
            final BidResponse bidResponse,
            final AdServerBannerListener adServerBannerListener
    ) {
        // Created on every call, before the early returns, so a handler exists even for floating
        // or short-interval bids where nothing is posted.
        this.handler = new Handler(Looper.getMainLooper());

        // Floating ads are not refreshed
        if ("FLOATING".equals(bidResponse.displayType)) {
            return;
        }

        // Do not schedule a refresh for intervals of one second or less
        if (bidResponse.refreshInterval <= 1000) {
            return;
        }

        // Only the ad unit id is captured for lookups; width and height are read from the original
        // bid response on each run.
        final String adId = bidResponse.adUnitId;
        // Each run asks the mediation manager for the best current bid on the same ad unit with a
        // zero floor, renders it in its ad view and marks it consumed. If no bid is found or the
        // bid is null, the task re-posts itself after the same interval. A successful render does
        // not re-post it.
        retryTask = new Runnable() {
            @Override
            public void run() {
                final SdkManager sdkManager = SdkManager.get();
                final List<BidResponse> bidResponseList = sdkManager.bidManager.getBidsForAdUnit(adId, 0.0);
                final MediationManager mediationManager = new MediationManager(sdkManager, sdkManager.bidManager);
                try {
                    final AdSize adSize = new AdSize(Integer.valueOf(bidResponse.width), Integer.valueOf(bidResponse.height));
                    BidResponse masterBR = mediationManager.getBid(bidResponseList, adId, adSize, AdType.BANNER, 0.0, true);

                    AdView adView = sdkManager.adViewManager.getAdView(masterBR);
                    // Load the view if it has not been loaded yet
                    if (!adView.isLoaded()) {
                        // Loads only when not yet loaded, so a reused ad view is not loaded twice.
                        adView.load();
                    }

                    masterBR.markConsumed();

                    adView.setActive(true);
                    adView.setBid(masterBR);
                    adView.renderBid(masterBR);

                    adView.setState(AdView.AdViewState.AD_RENDERED, adServerBannerListener, getContext());

                    adView.onBidRendered(masterBR);
                } catch (MediationManager.NoBidsFoundException e) {
                    // Try again after the refresh interval
                    handler.postDelayed(retryTask, bidResponse.refreshInterval);
                } catch (MediationManager.NullBidException e) {
                    handler.postDelayed(retryTask, bidResponse.refreshInterval);
                }
            }
        };
        // The first run waits one full interval; for example, a 30000 ms interval renders the next
        // bid 30 seconds after this call.
        handler.postDelayed(retryTask, bidResponse.refreshInterval);
    }

    /**
     * Finishes the ad view first and then runs reset, so no queued refresh is left to run on the
     * finished view.
     */
    void finishAdView(final boolean destroy) {
        adViewRef.get().finish(destroy);
        reset();
    }

    String getAdId() {
        return adViewRef.get().uuid;
    }

    boolean isAdReady() {
        return adViewRef.get().isAdReady();
    }
}
