/*
 * Gets a banner bid for a tag id and either renders it for the AppMonetView or hands it back
 * through a bid callback. The caller runs loadAd, and the banner listener methods pass clicks,
 * failures and loads on to the view. Once destroy has run, the destroyed flag turns loadAd and the
 * banner callbacks into no-ops. The view, extras and listener references are cleared at the same
 * time.
 */
package com.solberen.bidder;

import android.view.View;
import android.webkit.ValueCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads a banner bid for an AppMonetView and forwards the banner lifecycle events to it.
 */
class CustomEventBannerAdapter implements AppMonetViewListener,
        CustomEventBannerListener {

    /**
     * Set only by destroy; once it is true, loadAd and the onBanner callbacks return at once.
     */
    private boolean destroyed;

    private Map<String, Object> extras;
    private AppMonetView appMonetView;
    private AdServerBannerListener bannerListener;
    private AppMonetAdSize adSize;
    private AppMonetViewLayout adViewLayout;
    private ValueCallback<MonetBid> bidCallback;

    private static MonetLogger logger = new MonetLogger("CustomEventBannerAdapter");

    CustomEventBannerAdapter(AppMonetView appMonetView,
                             Map<String, Object> extras,
                             ValueCallback<MonetBid> bidCallback) {
        this.appMonetView = appMonetView;
        this.extras = extras;
        this.bidCallback = bidCallback;
    }

    @Override
    public AppMonetViewLayout getLayout() {
        return adViewLayout;
    }

    @Override
    public void onViewReady(View view) {
        // This replaces any layout stored by loadAd; destroy finishes whichever layout is current.
        adViewLayout = (AppMonetViewLayout)view;
    }

    /**
     * Load an ad once this adapter is ready.
     */
    void loadAd() {
        // ignore request
        if (destroyed) {
            return;
        }
        try {
            // A missing "__auid__" entry is reported as no fill, but only after the SdkManager
            // check below.
            String tagId = (String) extras.get("__auid__");

            SdkManager m = SdkManager.get();
            // With no SdkManager instance nothing can be requested, so this fails as an internal
            // error before the tag id is checked.
            if (m == null) {
                onBannerFailed(AppMonetErrorCode.INTERNAL_ERROR);
                return;
            }

            if (tagId == null) {
                onBannerFailed(AppMonetErrorCode.NETWORK_NO_FILL);
                return;
            }

            // The request event is tracked before any bid lookup, so it is counted even when no
            // bid is found.
            m.eventTracker.trackEvent(tagId, AuctionManager.createRequestEvent(AdType.BANNER));

            // grab ad size
            adSize = (AppMonetAdSize) extras.get("ad_size");

            // check for offline bid
            MonetBid offlineBid = (MonetBid) extras.get("monet_bid");
            BidResponse b;
            // A bid passed in under "monet_bid" is looked up by its id; otherwise the best bid the
            // bid manager holds for the tag is used.
            if (offlineBid != null) {
                b = m.bidManager.getBidById(offlineBid.getId());
            } else {
                b = m.bidManager.getBestBid(tagId);
            }

            List<BidResponse> bids = null;
            if (b != null) {
                bids = new ArrayList<>();
                bids.add(b);
            }
            // When neither lookup returns a bid, the candidates come from getBidsForAdUnit for the
            // tag instead.
            if (bids == null || bids.isEmpty()) {
                bids = m.bidManager.getBidsForAdUnit(tagId, 0.0);
            }
            // If "ad_size" was absent, adSize is null and this line throws; the outer catch
            // reports that as CUSTOM_BANNER_LOAD_ERROR.
            AdSize size = new AdSize(adSize.width, adSize.height);
            MediationManager manager = new MediationManager(m, m.bidManager);
            try {
                // Mediation picks one bid from the candidates; NoBidsFoundException maps to no
                // fill and NullBidException to an internal error.
                BidResponse bid = manager.getBid(bids, tagId, size, AdType.BANNER, 0.0, true);

                // hand the bid back instead of rendering it
                if (bidCallback != null) {
                    // The cpm is passed as text together with the bid id, so a cpm of 1.5 becomes
                    // "1.5". On this path no listener or layout is set up.
                    MonetBid offlineBidResponse = new MonetBid(Double.toString(bid.cpm), bid.id);
                    bidCallback.onReceiveValue(offlineBidResponse);
                    return;
                }


                bannerListener = new AppMonetBannerListener(this, this);
                adViewLayout = BidRenderer.renderBid(appMonetView.getContext(), m, bid, size, bannerListener);

                // A null layout means rendering produced nothing to show, so the failure is
                // reported right away.
                if (adViewLayout == null) {
                    onBannerFailed(AppMonetErrorCode.INTERNAL_ERROR);
                }
            } catch (MediationManager.NoBidsFoundException e1) {
                onBannerFailed(AppMonetErrorCode.NETWORK_NO_FILL);
            } catch (MediationManager.NullBidException e2) {
                onBannerFailed(AppMonetErrorCode.INTERNAL_ERROR);
            }
        } catch (Exception ex) {
            onBannerFailed(AppMonetErrorCode.CUSTOM_BANNER_LOAD_ERROR);
        }
    }

    /**
     * References are dropped and destroyed is set only after the layout is finished. As a result,
     * an exception while finishing still reaches the view through onBannerFailed before the
     * callbacks are silenced.
     */
    void destroy() {
        try {
            if (adViewLayout != null) {
                adViewLayout.finishAdView(true);
            }
        } catch(Exception e) {
            logger.warn("Exception trying to invalidate custom even banner", e.toString());
            onBannerFailed(AppMonetErrorCode.CUSTOM_BANNER_LOAD_ERROR);
        }

        appMonetView = null;
        extras = null;
        bannerListener = null;
        destroyed = true;
    }

    @Override
    public void onBannerClicked() {
        if (destroyed) {
            return;
        }

        AppMonetView view = appMonetView;
        if (view != null) {
            view.notifyAdClicked();
        }
    }

    @Override
    public void onBannerFailed(AppMonetErrorCode errorCode) {
        if (destroyed) {
            return;
        }

        logger.warn("Ad failed to load with reason: %@", errorCode.toString());

        AppMonetView view = appMonetView;
        if (view != null) {
            view.notifyAdFailed(errorCode);
        }
    }

    @Override
    public void onBannerLoaded(View bannerView) {
        // ignore request
        if (destroyed) {
            return;
        }

        // The view is told the ad loaded first and then receives the banner view through
        // setAdView.
        AppMonetView view = this.appMonetView;
        if (view != null) {
            view.notifyAdLoaded();

            this.appMonetView.setAdView(bannerView);
        }
    }
}
