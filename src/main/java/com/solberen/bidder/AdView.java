package com.solberen.bidder;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.widget.TextView;

import java.util.UUID;

/**
 * Shows one bid's markup; a click on it reaches the listener of the rendered bid.
 */
class AdView extends TextView {

    enum AdViewState {
        AD_LOADED,
        AD_RENDERED,
        AD_DESTROYED
    }

    final String uuid = UUID.randomUUID().toString();
    AdViewState state;
    private boolean active;
    private BidResponse bid;
    private AdServerBannerListener listener;
    /** The layout made when the bid rendered. */
    AppMonetViewLayout layout;

    AdView(Context context) {
        super(context);
    }

    boolean isLoaded() {
        return state != null;
    }

    /**
     * Prepares the view to show markup and to report clicks.
     */
    void load() {
        setGravity(Gravity.CENTER);
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onBannerClicked();
            }
        });
        state = AdViewState.AD_LOADED;
    }

    void setActive(boolean active) {
        this.active = active;
    }

    void setBid(BidResponse bid) {
        this.bid = bid;
    }

    void renderBid(BidResponse bid) {
        setText(Html.fromHtml(bid.adm, Html.FROM_HTML_MODE_COMPACT));
    }

    /**
     * On AD_RENDERED the view gets its layout, of the bid's size, in the given context.
     */
    void setState(AdViewState state, AdServerBannerListener listener, Context context) {
        this.state = state;
        this.listener = listener;
        if (state == AdViewState.AD_RENDERED) {
            layout = new AppMonetViewLayout(context, this, new AdSize(bid.width, bid.height));
        }
    }

    /**
     * Schedules the layout's refresh and reports it to the listener. A refreshing banner asks for
     * a new bid at once, so the refresh finds one.
     */
    void onBidRendered(BidResponse bid) {
        layout.scheduleRender(bid, listener);
        if (bid.refreshInterval > 1000) {
            SdkManager.get().requestBids(bid.adUnitId, new AdSize(bid.width, bid.height), AdType.BANNER, 0.0);
        }
        listener.onBidRendered(layout);
    }

    boolean isAdReady() {
        return active && state == AdViewState.AD_RENDERED;
    }

    void finish(boolean destroy) {
        active = false;
        listener = null;
        if (destroy) {
            setText(null);
            state = AdViewState.AD_DESTROYED;
        }
    }
}
