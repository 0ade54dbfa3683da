/*
 * Keeps one process-wide registry of AppMonet ad objects so separate callers can pass them to each
 * other by string id. Banner bidding uses three parallel maps keyed by the same bid id, holding
 * the view, the bid and the bidding request. Interstitial and rewarded ads each keep a loaded map
 * and a play map keyed by code id. The destroy methods release a loaded ad only when its key has
 * no play entry and the ad is not ready.
 */
package com.ads.tuyooads.third;

import com.ads.tuyooads.model.BiddingRequest;
import com.solberen.bidder.AppMonetInterstitial;
import com.solberen.bidder.AppMonetView;
import com.solberen.bidder.MonetBid;

import java.util.HashMap;
import java.util.Map;

public class AppmonetAdMap {

    /**
     * The three banner maps share tuyooAdBidId keys, but each setter fills only its own map, so
     * one map can return null for a key that another map holds.
     */
    private Map<String, AppMonetView> bannerBiddingAdMap = new HashMap<>();
    private Map<String, MonetBid> bannerBidMap = new HashMap<>();
    private Map<String, BiddingRequest> bannerBiddingRequestMap = new HashMap<>();

    /**
     * A non-null entry in the play map shields the same key in the loaded map from
     * destroyInterstitialAd.
     */
    private Map<String, AppMonetInterstitial> interstitialPlayMap = new HashMap<>();
    private Map<String, AppMonetInterstitial> interstitialAdMap = new HashMap<>();

    /**
     * Same loaded and play split as the interstitial maps, checked the same way by
     * destroyRewardedVideoAd.
     */
    private Map<String, AppMonetInterstitial> rewardedVideoPlayMap = new HashMap<>();
    private Map<String, AppMonetInterstitial> rewardedVideoAdMap = new HashMap<>();

    /**
     * One flag covers all banners rather than one per bid id, and it starts false until
     * setBannerRender changes it.
     */
    private boolean isBannerRender = false;

    /**
     * The JVM creates INSTANCE when Holer is first initialized, on the first call here, and class
     * initialization runs only once.
     */
    public static AppmonetAdMap getInstance() {
        return AppmonetAdMap.Holer.INSTANCE;
    }

    public BiddingRequest getBannerBiddingRequest(String tuyooAdBidId) {
        return bannerBiddingRequestMap.get(tuyooAdBidId);
    }

    public void setBannerBiddingRequest(String tuyooAdBidId, BiddingRequest biddingRequest) {
        bannerBiddingRequestMap.put(tuyooAdBidId, biddingRequest);
    }

    public void setBannerBiddingAd(String tuyooAdBidId, AppMonetView appMonetView) {
        bannerBiddingAdMap.put(tuyooAdBidId, appMonetView);
    }

    public AppMonetView getBannerBiddingAd(String tuyooAdBidId) {
        return bannerBiddingAdMap.get(tuyooAdBidId);
    }

    public void setBannerBid(String tuyooAdBidId, MonetBid bid) {
        bannerBidMap.put(tuyooAdBidId, bid);
    }

    public MonetBid getBannerBid(String tuyooAdBidId) {
        return bannerBidMap.get(tuyooAdBidId);
    }

    /**
     * Calls destroy on every stored view but leaves the entries in place, along with the bid and
     * request maps, so later getters still return the destroyed views.
     */
    public void destroyBannerBiddingAd() {
        for (String key : bannerBiddingAdMap.keySet()) {
            AppMonetView appMonetView = bannerBiddingAdMap.get(key);
            if (null != appMonetView) {
                appMonetView.destroy();
            }
        }
    }

    public boolean isBannerRender() {
        return isBannerRender;
    }

    public void setBannerRender(boolean isBannerRender) {
        this.isBannerRender = isBannerRender;
    }

    /**
     * 取得当前要播放的插页广告
     */
    public AppMonetInterstitial getInterstitialPlayAd(String codeId) {
        return interstitialPlayMap.get(codeId);
    }

    /**
     * 设置当前播放的插页广告
     */
    public void setInterstitialPlayAd(String codeId, AppMonetInterstitial appMonetInterstitial) {
        interstitialPlayMap.put(codeId, appMonetInterstitial);
    }

    /**
     * 取得已加载好的插页广告
     */
    public AppMonetInterstitial getInterstitialAd(String codeId) {
        return interstitialAdMap.get(codeId);
    }

    public void setInterstitialAd(String codeId, AppMonetInterstitial appMonetInterstitial) {
        interstitialAdMap.put(codeId, appMonetInterstitial);
    }

    /**
     * 将加载好的插页广告置空
     */
    public void destroyInterstitialAd() {
        // Writing null to a key that already exists is not a structural change, so the put below
        // does not break this keySet iteration, and the keys stay in the map with null values.
        for (String key : interstitialAdMap.keySet()) {
            // For example, a loaded key "a" that is not ready and has no play entry is detached,
            // destroyed and nulled, but if "a" also has a play entry, or reports ready, it is left
            // untouched.
            if (interstitialPlayMap.get(key) == null) {
                AppMonetInterstitial appMonetInterstitial = interstitialAdMap.get(key);
                if (null != appMonetInterstitial && !appMonetInterstitial.isReady()) {
                    appMonetInterstitial.setInterstitialAdListener(null);
                    appMonetInterstitial.destroy();
                    interstitialAdMap.put(key, null);
                }
            }
        }
    }

    /**
     * 取得当前要播放的激励广告
     */
    public AppMonetInterstitial getRewardedVideoPlayAd(String codeId) {
        return rewardedVideoPlayMap.get(codeId);
    }

    /**
     * 设置当前播放的激励广告
     */
    public void setRewardedVideoPlayAd(String codeId, AppMonetInterstitial appMonetInterstitial) {
        rewardedVideoPlayMap.put(codeId, appMonetInterstitial);
    }

    /**
     * 取得已加载好的激励广告
     */
    public AppMonetInterstitial getRewardedVideoAd(String codeId) {
        return rewardedVideoAdMap.get(codeId);
    }

    public void setRewardedVideoAd(String codeId, AppMonetInterstitial appMonetInterstitial) {
        rewardedVideoAdMap.put(codeId, appMonetInterstitial);
    }

    /**
     * 将加载好的激励广告置空
     */
    public void destroyRewardedVideoAd() {
        // Applies the same play-map and isReady checks as destroyInterstitialAd to the rewarded
        // maps.
        for (String key : rewardedVideoAdMap.keySet()) {
            if (rewardedVideoPlayMap.get(key) == null) {
                AppMonetInterstitial appMonetInterstitial = rewardedVideoAdMap.get(key);
                if (null != appMonetInterstitial && !appMonetInterstitial.isReady()) {
                    appMonetInterstitial.setInterstitialAdListener(null);
                    appMonetInterstitial.destroy();
                    rewardedVideoAdMap.put(key, null);
                }
            }
        }
    }

    private static class Holer {
        private static final AppmonetAdMap INSTANCE = new AppmonetAdMap();
    }
}
