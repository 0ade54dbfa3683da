/*
 * Answers an ad channel's calls at once on the caller's thread: init reports success with a null
 * argument, and a bid request is answered from the slot id alone. A rewarded video load records
 * the slot id before reporting its result.
 */
package com.ads.tuyooads.third;

import android.app.Activity;

import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.config.ProviderConfig;
import com.ads.tuyooads.listener.InternalRewardedVideosListener;
import com.ads.tuyooads.model.BiddingRequest;
import com.ads.tuyooads.model.BiddingResponsed;
import com.ads.tuyooads.model.InternalAd;
import com.ads.tuyooads.thirdSDK.ThirdSDKManager;

import java.util.ArrayList;
import java.util.List;

/** Test channel PROBE: a slot id that is a number bids that price; loads fail for slots "x...". */
public class Probe {
    /**
     * Static and never cleared here, so it gathers the slot ids of every rewarded load in a run,
     * in call order.
     */
    public static final List<String> loads = new ArrayList<>();

    public void init(ProviderConfig config, ThirdSDKManager.HInitListener listener) {
        listener.onInitializationSuccess(null);
    }

    public void biddingRequest(BiddingRequest request) {
        try {
            // A slot "2.5" bids 2.5, while "abc" throws NumberFormatException and fails the bid
            // with code 1.
            double price = Double.parseDouble(request.getSlotId());
            request.getHeaderBiddingRequestListener().onSuccess(new BiddingResponsed.Builder().setBiddingPrice(price).build());
        } catch (NumberFormatException e) {
            request.getHeaderBiddingRequestListener().onFailed("no bid", 1);
        }
    }

    public void rewardedVideoLoad(Activity activity, AdConfig config, String slotId, InternalRewardedVideosListener listener) {
        loads.add(slotId);
        InternalAd ad = new InternalAd.Builder().withSoltId(slotId).build();
        // A slot such as "x7" fails with code 2 before any success could be reported, even though
        // it also parses as no price.
        if (slotId.startsWith("x")) {
            listener.onInternalRewardedVideoLoadFailure(ad, "no fill", 2);
        } else {
            listener.onInternalRewardedVideoLoadSuccess(ad);
        }
    }
}
