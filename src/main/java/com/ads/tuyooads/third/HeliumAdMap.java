package com.ads.tuyooads.third;

import com.ads.tuyooads.model.BiddingRequest;
import com.ads.tuyooads.model.BiddingResponsed;
import com.chartboost.heliumsdk.ad.HeliumInterstitialAd;
import com.chartboost.heliumsdk.ad.HeliumRewardedAd;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the Helium state per placement (slot id): the latest bidding request, the interstitial or
 * rewarded ad and its winning bid; and the one interstitial slot and the one rewarded slot that are
 * playing. The maps are plain HashMaps used from the main thread.
 */
public class HeliumAdMap {
    private Map<String, BiddingRequest> biddingRequestMap = new HashMap<>();
    private Map<String, BiddingResponsed> biddingResponsedMap = new HashMap<>();
    private Map<String, HeliumInterstitialAd> interstitialAdMap = new HashMap<>();
    private Map<String, HeliumRewardedAd> rewardedAdMap = new HashMap<>();

    private String interstitialPlayingSlotId;
    private String rewardedVideoPlayingSlotId;

    public static HeliumAdMap getInstance() {
        return HeliumAdMap.Holder.INSTANCE;
    }

    public BiddingRequest getHeliumBiddingRequest(String slotId) {
        return biddingRequestMap.get(slotId);
    }

    public void setHeliumBiddingRequest(String slotId, BiddingRequest biddingRequest) {
        biddingRequestMap.put(slotId, biddingRequest);
    }

    public BiddingResponsed getHeliumBiddingResponsed(String slotId) {
        return biddingResponsedMap.get(slotId);
    }

    public void setHeliumBiddingResponsed(String slotId, BiddingResponsed biddingResponsed) {
        biddingResponsedMap.put(slotId, biddingResponsed);
    }

    public HeliumInterstitialAd getHeliumInterstitialAd(String slotId) {
        return interstitialAdMap.get(slotId);
    }

    public void setHeliumInterstitialAd(String slotId, HeliumInterstitialAd heliumInterstitialAd) {
        interstitialAdMap.put(slotId, heliumInterstitialAd);
    }

    public HeliumRewardedAd getHeliumRewardedAd(String slotId) {
        return rewardedAdMap.get(slotId);
    }

    public void setHeliumRewardedAd(String slotId, HeliumRewardedAd heliumRewardedAd) {
        rewardedAdMap.put(slotId, heliumRewardedAd);
    }

    public boolean isInterstitialPlaying(String slotId) {
        return slotId != null && slotId.equals(interstitialPlayingSlotId);
    }

    /**
     * Marks the interstitial slot on screen; null when none is.
     */
    public void setInterstitialPlayingSlotId(String slotId) {
        interstitialPlayingSlotId = slotId;
    }

    public boolean isRewardedVideoPlaying(String slotId) {
        return slotId != null && slotId.equals(rewardedVideoPlayingSlotId);
    }

    /**
     * Marks the rewarded slot on screen; null when none is.
     */
    public void setRewardedVideoPlayingSlotId(String slotId) {
        rewardedVideoPlayingSlotId = slotId;
    }

    private static class Holder {
        private static final HeliumAdMap INSTANCE = new HeliumAdMap();
    }
}
