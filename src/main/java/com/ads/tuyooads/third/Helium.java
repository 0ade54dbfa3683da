/*
 * Connects the Chartboost Helium SDK to the framework's channel calls for interstitial and
 * rewarded video, and rejects banner, splash and native feed. Bidding stores the request in
 * HeliumAdMap under its slot. If that slot holds no ad, bidding also creates, loads and stores a
 * Helium ad whose listener answers the bid and later reports cache, show, close and reward events
 * through the stored request. A load for the same slot must follow the bidding: it switches the
 * request to the caller's listener and takes the stored ad into this object's fields. Show plays
 * that ad, and a close or failure clears the slot for fresh bidding.
 */
package com.ads.tuyooads.third;

import android.app.Activity;
import android.text.TextUtils;

import com.ads.tuyooads.channel.TuYooChannel;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.config.ProviderConfig;
import com.ads.tuyooads.listener.InternalBannerListener;
import com.ads.tuyooads.listener.InternalInterstitialListener;
import com.ads.tuyooads.listener.InternalNativeFeedListener;
import com.ads.tuyooads.listener.InternalRewardedVideosListener;
import com.ads.tuyooads.listener.InternalSplashListener;
import com.ads.tuyooads.model.BiddingRequest;
import com.ads.tuyooads.model.BiddingResponsed;
import com.ads.tuyooads.model.InternalAd;
import com.ads.tuyooads.thirdSDK.ThirdSDKManager;
import com.ads.tuyooads.utils.ADBoxRandomTest;
import com.ads.tuyooads.utils.SDKLog;
import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.ad.HeliumInterstitialAd;
import com.chartboost.heliumsdk.ad.HeliumInterstitialAdListener;
import com.chartboost.heliumsdk.ad.HeliumRewardedAd;
import com.chartboost.heliumsdk.ad.HeliumRewardedAdListener;

import java.util.HashMap;

/**
 * One instance keeps the interstitial and rewarded ad that the last load call picked, plus the
 * listener and slot that the show calls use. The per-slot ads, bids and requests live in
 * HeliumAdMap, so every SDK callback finds its request by placement id instead of reading these
 * fields.
 */
public class Helium {
    /**
     * Set by a load call that finds the slot's ad still caching, so the interstitial didCache
     * success branch reports load success when it arrives and then resets the flag. It is one
     * boolean shared by every interstitial listener this instance creates, and a cache failure
     * also resets it.
     */
    private boolean heliumInterstitialAdReadyToShow = false;
    /**
     * Ad that the last normal_interstitialLoad took from HeliumAdMap and that interstitialShow
     * plays. Bidding builds ads into a local variable and the map, not into this field.
     */
    private HeliumInterstitialAd heliumInterstitialAd;
    /**
     * Activity from the most recent interstitial or rewarded load. Both show methods need it to be
     * non-null so they can post to its UI thread.
     */
    private Activity mActivity;
    /**
     * Slot and listener of the last interstitial load whose bidding request existed.
     * interstitialShow uses them to mark the playing slot, or to report a display error when
     * nothing is ready.
     */
    private String interstitialSlotId;
    private InternalInterstitialListener interstitialListener;

    /**
     * Rewarded counterpart of the interstitial flag: set when a load finds the ad not yet cached,
     * and consumed or cleared by the rewarded didCache.
     */
    private boolean heliumRewardedAdReadyToShow = false;
    /**
     * Rewarded ad chosen by the last normal_rewardedVideoLoad and played by rewardedVideoShow,
     * together with the slot and listener stored below.
     */
    private HeliumRewardedAd heliumRewardedAd;
    private String rewardedVideosSlotId;
    private InternalRewardedVideosListener rewardedVideosListener;

    /**
     * Only logs. HeliumSdk.onCreate is instead called from the init success callback, using the
     * activity from the provider config, once start has reported success.
     */
    public void onActivityCreate(Activity activity) {
        SDKLog.i("Third SDK Helium onActivityCreate: " + activity);
    }

    /**
     * Forwards destroy to HeliumSdk with the same activity. The start, resume, pause and stop
     * hooks below each forward their own event the same way.
     */
    public void onActivityDestory(Activity activity) {
        SDKLog.i("Third SDK Helium onActivityDestory");
        HeliumSdk.onDestroy(activity);
    }

    public void onActivityStart(Activity activity) {
        SDKLog.i("Third SDK Helium onActivityStart");
        HeliumSdk.onStart(activity);
    }

    public void onActivityResume(Activity activity) {
        SDKLog.i("Third SDK Helium onActivityResume");
        HeliumSdk.onResume(activity);
    }

    public void onActivityPause(Activity activity) {
        SDKLog.i("Third SDK Helium onActivityPause");
        HeliumSdk.onPause(activity);
    }

    public void onActivityStop(Activity activity) {
        SDKLog.i("Third SDK Helium onActivityStop");
        HeliumSdk.onStop(activity);
    }

    /**
     * Initialization is gated by ADBoxRandomTest. The normal and timeout outcomes both go on to
     * normal_init, and only the error outcome fails with code 100011 without touching the SDK.
     */
    public void init(final ProviderConfig config, final ThirdSDKManager.HInitListener listener) {
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK Helium ADBoxRandomTest >> init");
                normal_init(config, listener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK Helium ADBoxRandomTest >> init error");
                listener.onInitializationFailed(100011, "Random test init failed.", TuYooChannel.HELIUM);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK Helium ADBoxRandomTest >> init time out");
                normal_init(config, listener);
            }
        });
    }

    /**
     * Starts Helium with the activity, app id and app key from the provider config. The outcome
     * arrives through didInitialize. An exception thrown synchronously from the calls in the try
     * block is caught and reported with the same code 1900001 that a callback error uses, tagged
     * with the HELIUM channel.
     */
    private void normal_init(final ProviderConfig config, final ThirdSDKManager.HInitListener listener) {
        try {
            HeliumSdk.HeliumSdkListener acListener = new HeliumSdk.HeliumSdkListener() {
                @Override
                public void didInitialize(Error error) {
                    // A non-null Error means start failed, and its message becomes the failure
                    // message.
                    if (error != null) {
                        SDKLog.i("Third SDK Helium SDK failed to initialize. Reason: " + error.getMessage());
                        listener.onInitializationFailed(1900001, error.getMessage(), TuYooChannel.HELIUM);
                    } else {
                        SDKLog.i("Third SDK Helium SDK initialized successfully");
                        //setup activity lifecycle for Helium
                        HeliumSdk.onCreate(config.getActivity());

                        // Version strings are recorded on the HELIUM channel before success is
                        // reported, so they are already set when the success listener runs.
                        TuYooChannel.HELIUM.setSDKVersion("1.1.0");
                        TuYooChannel.HELIUM.setAdapterVersion("1.8.1.0");
                        listener.onInitializationSuccess(TuYooChannel.HELIUM);
                    }
                }
            };
            SDKLog.i("Third SDK Helium SDK init call Init()");
            // start does not return a result; success or failure is reported only through
            // acListener.
            HeliumSdk.start(config.getActivity(), config.getAppId(), config.getAppkey(), acListener);

            // The debug flag from the provider config is applied after start has been called.
            HeliumSdk.setDebugMode(config.isDebug());

        } catch (Exception e) {
            SDKLog.i("Third SDK Helium init failed, Exception: " + e.getMessage());
            listener.onInitializationFailed(1900001, e.getMessage(), TuYooChannel.HELIUM);
        }
    }

    /**
     * This adapter does not offer banners. The listener gets a load failure with code 100037 at
     * once, with an InternalAd carrying only the slot, channel and network name, and no SDK call
     * is made.
     */
    public void bannerLoad(Activity activity, AdConfig config, String slotId, InternalBannerListener listener) {
        SDKLog.i("Third SDK Helium banner error: not support adtype");
        listener.onInternalBannerLoadFailure(new InternalAd.Builder()
                .withSoltId(slotId)
                .withChannel(TuYooChannel.HELIUM)
                .withNetworkName(TuYooChannel.HELIUM.getChannel())
                .build(), "No support Ad type.", 100037);
    }

    /**
     * Dispatches on the request's ad type string, which must equal exactly "interstitial" or
     * "rewardedVideo". Any other value, including a different letter case, fails the
     * header-bidding listener with 1900012.
     */
    public void biddingRequest(BiddingRequest biddingRequest) {
        if (biddingRequest.getAdType().equals("interstitial")) {
            SDKLog.i("Third SDK Helium bidding interstitial");
            interstitialBiddingRequest(biddingRequest);
        } else if (biddingRequest.getAdType().equals("rewardedVideo")) {
            SDKLog.i("Third SDK Helium bidding rewardedVideo");
            rewardedVideoBiddingRequest(biddingRequest);
        } else {
            SDKLog.i("Third SDK Helium not match adtype for bidding");
            biddingRequest.getHeaderBiddingRequestListener().onFailed("Helium not match adtype for bidding", 1900012);
        }
    }

    /**
     * Handles one interstitial bid. The playing check comes first so that a slot on screen is not
     * reloaded by this call. The request is then stored before any SDK call, because every
     * listener callback finds it by placement id to reach the current header-bidding and ad
     * listeners. The slot id is used as the Helium placement id.
     */
    private void interstitialBiddingRequest(final BiddingRequest biddingRequest) {
        if (HeliumAdMap.getInstance().isInterstitialPlaying(biddingRequest.getSlotId())) { //插屏正在展示
            SDKLog.i("Third SDK Helium InterstitialAd.biddingRequest failed, slotId is showing: " + biddingRequest.getSlotId());
            biddingRequest.getHeaderBiddingRequestListener().onFailed("Helium interstitial load failed", 1900002);
            return;
        }

        // Storing replaces any earlier request for this slot. Callbacks of an ad created by an
        // earlier bidding will therefore report to this newest request's listeners.
        HeliumAdMap.getInstance().setHeliumBiddingRequest(biddingRequest.getSlotId(), biddingRequest);

        HeliumInterstitialAd heliumInterstitialAd = HeliumAdMap.getInstance().getHeliumInterstitialAd(biddingRequest.getSlotId());

        if (heliumInterstitialAd == null) { //该位置没有已加载的插屏，则走bidding
            HeliumInterstitialAdListener mHeliumInterstitialAdListener = new HeliumInterstitialAdListener() {

                // Turns the winning bid map into a BiddingResponsed. For example, price "1.25" and
                // partner-placement-name "p1" give price 1.25 and token "p1", while a null map or
                // an empty price gives price 0.0 and an empty token. The response is stored for
                // the slot so a later bidding request can replay it.
                public void didReceiveWinningBid(String placementId, HashMap<String, String> bid) {
                    SDKLog.i("Third SDK Helium InterstitialAd.didReceiveWinningBid: Bid at " + placementId + "is " + bid);
                    // Get the winning bid price and the partner placement name

                    String bidPrice = String.valueOf(0.0);
                    String auctionId = "";
                    if (bid != null && !TextUtils.isEmpty(bid.get("price"))) {
                        bidPrice = bid.get("price");
                        // The placement name is read only when a price is present, and it is null
                        // when the map lacks that key.
                        auctionId = bid.get("partner-placement-name");
                    }

                    BiddingResponsed biddingResponsed = new BiddingResponsed.Builder()
                            .setBiddingPrice(Double.parseDouble(bidPrice))
                            .setBiddingToken(auctionId)
                            .build();
                    HeliumAdMap.getInstance().setHeliumBiddingResponsed(placementId, biddingResponsed);
                    // The request is fetched from the map at callback time rather than captured,
                    // so the bid goes to whichever request was stored for the slot most recently.
                    HeliumAdMap.getInstance().getHeliumBiddingRequest(placementId).getHeaderBiddingRequestListener().onSuccess(biddingResponsed);
                }

                // A cache failure after a winning bid was reported means the bid already
                // succeeded, so it surfaces as a load failure on the ad listener. Without a stored
                // bid, the bidding request itself fails. In both cases the ad is dropped, and a
                // deferred load success is cancelled, so that the next bid builds a new one.
                public void didCache(String placementId, Error error) {
                    BiddingRequest heliumBiddingRequest = HeliumAdMap.getInstance().getHeliumBiddingRequest(placementId);
                    if (error != null) {
                        BiddingResponsed biddingResponsed = HeliumAdMap.getInstance().getHeliumBiddingResponsed(placementId);
                        SDKLog.i("Third SDK Helium InterstitialAd.didCache get history biddingResponsed: " + biddingResponsed);
                        HeliumAdMap.getInstance().setHeliumInterstitialAd(placementId, null);
                        heliumInterstitialAdReadyToShow = false;
                        SDKLog.i("Third SDK Helium InterstitialAd.didCache failed for placement: " + placementId + " reason: " + error.getMessage());
                        if (biddingResponsed != null) {
                            SDKLog.i("Third SDK Helium InterstitialAd.didCache failed");
                            HeliumAdMap.getInstance().setHeliumBiddingResponsed(placementId, null);

                            InternalAd ad = new InternalAd.Builder()
                                    .withSoltId(placementId)
                                    .withChannel(TuYooChannel.HELIUM)
                                    .withNetworkName(TuYooChannel.HELIUM.getChannel())
                                    .build();
                            ((InternalInterstitialListener) heliumBiddingRequest.getAdListener()).
                                    onInternalInterstitialLoadFailure(ad, error.getMessage(), 1900002);
                        } else {
                            SDKLog.i("Third SDK Helium InterstitialAd.biddingRequest");
                            heliumBiddingRequest.getHeaderBiddingRequestListener().onFailed(error.getMessage(), 1900002);
                        }
                    } else {
                        SDKLog.i("Third SDK Helium InterstitialAd.didCache for placement: " + placementId);
                        // Success notifies only when a load call is waiting on the flag. If the ad
                        // caches before any load call, normal_interstitialLoad checks readyToShow
                        // and reports success itself.
                        if (heliumInterstitialAdReadyToShow) {
                            heliumInterstitialAdReadyToShow = false;

                            InternalAd ad = new InternalAd.Builder()
                                    .withSoltId(placementId)
                                    .withChannel(TuYooChannel.HELIUM)
                                    .withNetworkName(TuYooChannel.HELIUM.getChannel())
                                    .build();
                            ((InternalInterstitialListener) heliumBiddingRequest.getAdListener()).
                                    onInternalInterstitialLoadSuccess(ad);
                        }
                    }
                }

                // A show failure drops the ad, its bid and the playing mark, so the slot's next
                // bidding request starts a fresh load.
                public void didShow(String placementId, Error error) {
                    BiddingRequest heliumBiddingRequest = HeliumAdMap.getInstance().getHeliumBiddingRequest(placementId);
                    if (error != null) {
                        HeliumAdMap.getInstance().setHeliumInterstitialAd(placementId, null);
                        HeliumAdMap.getInstance().setHeliumBiddingResponsed(placementId, null);
                        HeliumAdMap.getInstance().setInterstitialPlayingSlotId(null);
                        SDKLog.i("Third SDK Helium InterstitialAd.didShow failed for placement: " + placementId + " reason: " + error.getMessage());

                        InternalAd ad = new InternalAd.Builder()
                                .withSoltId(placementId)
                                .withChannel(TuYooChannel.HELIUM)
                                .withNetworkName(TuYooChannel.HELIUM.getChannel())
                                .build();
                        ((InternalInterstitialListener) heliumBiddingRequest.getAdListener()).
                                onInternalInterstitialDisplayError(ad, error.getMessage(), 1900004);
                    } else {
                        // A successful show leaves the ad, the bid and the playing mark in place;
                        // didClose clears them.
                        SDKLog.i("Third SDK Helium InterstitialAd.didShow for placement: " + placementId);
                        InternalAd ad = new InternalAd.Builder()
                                .withSoltId(placementId)
                                .withChannel(TuYooChannel.HELIUM)
                                .withNetworkName(TuYooChannel.HELIUM.getChannel())
                                .build();
                        ((InternalInterstitialListener) heliumBiddingRequest.getAdListener()).
                                onInternalInterstitialDisplayStarted(ad);
                    }
                }

                // Close clears the slot's ad, bid and playing mark first, whether or not an error
                // came with it, so the next bidding request creates a new ad. An error is reported
                // as a display error with 1900006; otherwise the ad listener gets a close.
                public void didClose(String placementId, Error error) {
                    BiddingRequest heliumBiddingRequest = HeliumAdMap.getInstance().getHeliumBiddingRequest(placementId);
                    HeliumAdMap.getInstance().setHeliumInterstitialAd(placementId, null);
                    HeliumAdMap.getInstance().setHeliumBiddingResponsed(placementId, null);
                    HeliumAdMap.getInstance().setInterstitialPlayingSlotId(null);

                    if (error != null) {
                        SDKLog.i("Third SDK Helium InterstitialAd.didClose failed for placement: " + placementId + " reason: " + error.getMessage());

                        InternalAd ad = new InternalAd.Builder()
                                .withSoltId(placementId)
                                .withChannel(TuYooChannel.HELIUM)
                                .withNetworkName(TuYooChannel.HELIUM.getChannel())
                                .build();
                        ((InternalInterstitialListener) heliumBiddingRequest.getAdListener()).
                                onInternalInterstitialDisplayError(ad, error.getMessage(), 1900006);
                    } else {
                        SDKLog.i("Third SDK Helium InterstitialAd.didClose for placement: " + placementId);

                        InternalAd ad = new InternalAd.Builder()
                                .withSoltId(placementId)
                                .withChannel(TuYooChannel.HELIUM)
                                .withNetworkName(TuYooChannel.HELIUM.getChannel())
                                .build();
                        ((InternalInterstitialListener) heliumBiddingRequest.getAdListener()).
                                onInternalInterstitialClosed(ad);
                    }
                }
            };

            //初始化 Helium 插屏广告
            heliumInterstitialAd = new HeliumInterstitialAd(biddingRequest.getSlotId(), mHeliumInterstitialAdListener);
            SDKLog.i("Third SDK Helium InterstitialAd bidding call Load()");
            // The load starts the SDK auction, and its results arrive later through
            // didReceiveWinningBid and didCache above.
            heliumInterstitialAd.load();

            // Stored right after the load starts, so a repeated bidding request for this slot
            // takes the else branch and reuses the stored bid instead of loading a second ad.
            HeliumAdMap.getInstance().setHeliumInterstitialAd(biddingRequest.getSlotId(), heliumInterstitialAd);
        } else {
            // An ad already exists for this slot, so a stored winning bid is replayed to the new
            // request. If no bid has been stored yet, the ad is dropped and the bidding fails with
            // 1900002, which makes the next request load afresh.
            BiddingResponsed biddingResponsed = HeliumAdMap.getInstance().getHeliumBiddingResponsed(biddingRequest.getSlotId());
            SDKLog.i("Third SDK Helium InterstitialAd get history biddingResponsed: " + biddingResponsed);
            if (biddingResponsed != null) {
                biddingRequest.getHeaderBiddingRequestListener().onSuccess(biddingResponsed);
            } else {
                HeliumAdMap.getInstance().setHeliumInterstitialAd(biddingRequest.getSlotId(), null);
                biddingRequest.getHeaderBiddingRequestListener().onFailed("Helium interstitial load failed", 1900002);
            }
        }
    }

    /**
     * Loading is gated by ADBoxRandomTest in the same way as init. The normal and timeout outcomes
     * run normal_interstitialLoad, and the error outcome fails with 100013 without consulting
     * HeliumAdMap.
     */
    public void interstitialLoad(final Activity activity, AdConfig config, final String slotId, final InternalInterstitialListener listener) {
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK Helium ADBoxRandomTest >> load interstitial");
                normal_interstitialLoad(activity, slotId, listener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK Helium ADBoxRandomTest >> load interstitial error");
                InternalAd ad = new InternalAd.Builder()
                        .withSoltId(slotId)
                        .withChannel(TuYooChannel.HELIUM)
                        .withNetworkName(TuYooChannel.HELIUM.getChannel())
                        .build();
                listener.onInternalInterstitialLoadFailure(ad, "Random test load interstitial failed.", 100013);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK Helium ADBoxRandomTest >> load interstitial time out");
                normal_interstitialLoad(activity, slotId, listener);
            }
        });
    }

    /**
     * Loads nothing itself; it only picks up what interstitialBiddingRequest left in HeliumAdMap
     * for this slot. If there is no stored request or no stored ad, it fails with 1900003. In the
     * no-request case, the instance's listener, slot and ad fields keep their previous values.
     */
    private void normal_interstitialLoad(Activity activity, String slotId, InternalInterstitialListener listener) {
        this.mActivity = activity;

        BiddingRequest heliumBiddingRequest = HeliumAdMap.getInstance().getHeliumBiddingRequest(slotId);

        if (heliumBiddingRequest != null) {
            // Switching the request's ad listener makes callbacks from the ad already in flight
            // report to this caller, because they read the listener from the stored request.
            heliumBiddingRequest.updateAdListener(listener);
            this.interstitialListener = listener;
            this.interstitialSlotId = slotId;
            // The map's ad becomes the one interstitialShow plays. If it is null, a later show
            // reports a display error to this listener.
            heliumInterstitialAd = HeliumAdMap.getInstance().getHeliumInterstitialAd(slotId);
            if (heliumInterstitialAd != null) {
                if (heliumInterstitialAd.readyToShow()) {
                    SDKLog.i("Third SDK Helium InterstitialAd is ready");
                    InternalAd ad = new InternalAd.Builder()
                            .withSoltId(slotId)
                            .withChannel(TuYooChannel.HELIUM)
                            .withNetworkName(TuYooChannel.HELIUM.getChannel())
                            .build();
                    listener.onInternalInterstitialLoadSuccess(ad);
                } else {
                    SDKLog.i("Third SDK Helium InterstitialAd not ready");
                    // The ad is still caching, so success is deferred: the flag makes didCache
                    // report it when the cache succeeds.
                    heliumInterstitialAdReadyToShow = true;
                }
            } else {
                SDKLog.i("Third SDK Helium InterstitialAd not load, heliumInterstitialAd is null");
                InternalAd ad = new InternalAd.Builder()
                        .withSoltId(slotId)
                        .withChannel(TuYooChannel.HELIUM)
                        .withNetworkName(TuYooChannel.HELIUM.getChannel())
                        .build();
                listener.onInternalInterstitialLoadFailure(ad, "Helium Interstitial no ready", 1900003);
            }
        } else {
            SDKLog.i("Third SDK Helium InterstitialAd get bidding request null, slotId: " + slotId);
            InternalAd ad = new InternalAd.Builder()
                    .withSoltId(slotId)
                    .withChannel(TuYooChannel.HELIUM)
                    .withNetworkName(TuYooChannel.HELIUM.getChannel())
                    .build();
            listener.onInternalInterstitialLoadFailure(ad, "Helium Interstitial no ready", 1900003);
        }
    }

    /**
     * Plays only when a load has supplied an activity and an ad that reports readyToShow. The
     * playing slot is recorded inside the UI-thread task just before show, so later bidding for
     * that slot fails until a didShow error or didClose clears it. Otherwise a display error with
     * 1900005 goes to the last load's listener. If no load has set a listener, nothing is
     * reported.
     */
    public void interstitialShow() {
        if (mActivity != null && heliumInterstitialAd != null && heliumInterstitialAd.readyToShow()) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    SDKLog.i("Third SDK Helium InterstitialAd show");
                    HeliumAdMap.getInstance().setInterstitialPlayingSlotId(interstitialSlotId);
                    heliumInterstitialAd.show();
                }
            });
        } else if (interstitialListener != null) {
            SDKLog.i("Third SDK Helium interstitial not load(No Ready)");
            InternalAd ad = new InternalAd.Builder()
                    .withSoltId(interstitialSlotId)
                    .withChannel(TuYooChannel.HELIUM)
                    .withNetworkName(TuYooChannel.HELIUM.getChannel())
                    .build();
            interstitialListener.onInternalInterstitialDisplayError(ad, "Helium interstitial not load(No Ready)", 1900005);
        }
    }

    /**
     * Rewarded-video version of interstitialBiddingRequest, with its own map entries and playing
     * mark. It fails with 1900007 when the slot is on screen, when a cache fails or when no stored
     * bid exists.
     */
    private void rewardedVideoBiddingRequest(final BiddingRequest biddingRequest) {
        if (HeliumAdMap.getInstance().isRewardedVideoPlaying(biddingRequest.getSlotId())) { //视频正在展示
            SDKLog.i("Third SDK Helium RewardedAd.biddingRequest failed, slotId is showing: " + biddingRequest.getSlotId());
            biddingRequest.getHeaderBiddingRequestListener().onFailed("Helium rewardedVideos load failed", 1900007);
            return;
        }

        HeliumAdMap.getInstance().setHeliumBiddingRequest(biddingRequest.getSlotId(), biddingRequest);

        HeliumRewardedAd heliumRewardedAd = HeliumAdMap.getInstance().getHeliumRewardedAd(biddingRequest.getSlotId());
        if (heliumRewardedAd == null) { //该位置没有已加载的RV，则走bidding
            HeliumRewardedAdListener mHeliumRewardedAdListener = new HeliumRewardedAdListener() {

                @Override
                public void didReceiveWinningBid(String placementId, HashMap<String, String> bid) {
                    SDKLog.i("Third SDK Helium RewardedAd.didReceiveWinningBid: Bid at " + placementId + "is " + bid);
                    // Get the winning bid price and the partner placement name

                    String bidPrice = String.valueOf(0.0);
                    String auctionId = "";
                    if (bid != null && !TextUtils.isEmpty(bid.get("price"))) {
                        bidPrice = bid.get("price");
                        auctionId = bid.get("partner-placement-name");
                    }

                    BiddingResponsed biddingResponsed = new BiddingResponsed.Builder()
                            .setBiddingPrice(Double.parseDouble(bidPrice))
                            .setBiddingToken(auctionId)
                            .build();
                    HeliumAdMap.getInstance().setHeliumBiddingResponsed(placementId, biddingResponsed);
                    HeliumAdMap.getInstance().getHeliumBiddingRequest(placementId).getHeaderBiddingRequestListener().onSuccess(biddingResponsed);
                }

                @Override
                public void didCache(String placementId, Error error) {
                    BiddingRequest heliumBiddingRequest = HeliumAdMap.getInstance().getHeliumBiddingRequest(placementId);
                    if (error != null) {
                        BiddingResponsed biddingResponsed = HeliumAdMap.getInstance().getHeliumBiddingResponsed(placementId);
                        SDKLog.i("Third SDK Helium RewardedAd.didCache failed, get history biddingResponsed: " + biddingResponsed);
                        HeliumAdMap.getInstance().setHeliumRewardedAd(placementId, null);
                        heliumRewardedAdReadyToShow = false;
                        SDKLog.i("Third SDK Helium RewardedAd.didCache failed for placement: " + placementId + " reason: " + error.getMessage());
                        if (biddingResponsed != null) {
                            SDKLog.i("Third SDK Helium RewardedAd.didCache failed");
                            HeliumAdMap.getInstance().setHeliumBiddingResponsed(placementId, null);
                            InternalAd ad = new InternalAd.Builder()
                                    .withSoltId(placementId)
                                    .withChannel(TuYooChannel.HELIUM)
                                    .withNetworkName(TuYooChannel.HELIUM.getChannel())
                                    .build();
                            ((InternalRewardedVideosListener) heliumBiddingRequest.getAdListener()).
                                    onInternalRewardedVideoLoadFailure(ad, error.getMessage(), 1900007);
                        } else {
                            SDKLog.i("Third SDK Helium RewardedAd.biddingRequest failed");
                            heliumBiddingRequest.getHeaderBiddingRequestListener().onFailed(error.getMessage(), 1900007);
                        }
                    } else {
                        SDKLog.i("Third SDK Helium RewardedAd.didCache for placement: " + placementId);
                        if (heliumRewardedAdReadyToShow) {
                            heliumRewardedAdReadyToShow = false;
                            InternalAd ad = new InternalAd.Builder()
                                    .withSoltId(placementId)
                                    .withChannel(TuYooChannel.HELIUM)
                                    .withNetworkName(TuYooChannel.HELIUM.getChannel())
                                    .build();
                            ((InternalRewardedVideosListener) heliumBiddingRequest.getAdListener()).
                                    onInternalRewardedVideoLoadSuccess(ad);
                        }
                    }
                }

                @Override
                public void didShow(String placementId, Error error) {
                    BiddingRequest heliumBiddingRequest = HeliumAdMap.getInstance().getHeliumBiddingRequest(placementId);
                    if (error != null) {
                        HeliumAdMap.getInstance().setHeliumRewardedAd(placementId, null);
                        HeliumAdMap.getInstance().setHeliumBiddingResponsed(placementId, null);
                        HeliumAdMap.getInstance().setRewardedVideoPlayingSlotId(null);
                        SDKLog.i("Third SDK Helium RewardedAd.didShow failed for placement: " + placementId + " reason: " + error.getMessage());
                        InternalAd ad = new InternalAd.Builder()
                                .withSoltId(placementId)
                                .withChannel(TuYooChannel.HELIUM)
                                .withNetworkName(TuYooChannel.HELIUM.getChannel())
                                .build();
                        ((InternalRewardedVideosListener) heliumBiddingRequest.getAdListener()).
                                onInternalRewardedVideoDisplayError(ad, error.getMessage(), 1900009);
                    } else {
                        SDKLog.i("Third SDK Helium RewardedAd.didShow for placement: " + placementId);
                        InternalAd ad = new InternalAd.Builder()
                                .withSoltId(placementId)
                                .withChannel(TuYooChannel.HELIUM)
                                .withNetworkName(TuYooChannel.HELIUM.getChannel())
                                .build();
                        ((InternalRewardedVideosListener) heliumBiddingRequest.getAdListener()).
                                onInternalRewardedVideoDisplayStarted(ad);
                    }
                }

                @Override
                public void didClose(String placementId, Error error) {
                    BiddingRequest heliumBiddingRequest = HeliumAdMap.getInstance().getHeliumBiddingRequest(placementId);
                    HeliumAdMap.getInstance().setHeliumRewardedAd(placementId, null);
                    HeliumAdMap.getInstance().setHeliumBiddingResponsed(placementId, null);
                    HeliumAdMap.getInstance().setRewardedVideoPlayingSlotId(null);

                    if (error != null) {
                        SDKLog.i("Third SDK Helium RewardedAd.didClose failed for placement: " + placementId + " reason: " + error.getMessage());
                        InternalAd ad = new InternalAd.Builder()
                                .withSoltId(placementId)
                                .withChannel(TuYooChannel.HELIUM)
                                .withNetworkName(TuYooChannel.HELIUM.getChannel())
                                .build();
                        ((InternalRewardedVideosListener) heliumBiddingRequest.getAdListener()).
                                onInternalRewardedVideoDisplayError(ad, error.getMessage(), 1900011);
                    } else {
                        SDKLog.i("Third SDK Helium RewardedAd.didClose for placement: " + placementId);
                        InternalAd ad = new InternalAd.Builder()
                                .withSoltId(placementId)
                                .withChannel(TuYooChannel.HELIUM)
                                .withNetworkName(TuYooChannel.HELIUM.getChannel())
                                .build();
                        ((InternalRewardedVideosListener) heliumBiddingRequest.getAdListener()).
                                onInternalRewardedVideoClosed(ad);
                    }
                }

                @Override
                public void didReceiveReward(String placementId, String reward) {
                    SDKLog.i("Third SDK Helium Got Reward for RV with placementid: " + placementId + ", reward: " + reward);
                    BiddingRequest heliumBiddingRequest = HeliumAdMap.getInstance().getHeliumBiddingRequest(placementId);
                    InternalAd ad = new InternalAd.Builder()
                            .withSoltId(placementId)
                            .withChannel(TuYooChannel.HELIUM)
                            .withNetworkName(TuYooChannel.HELIUM.getChannel())
                            .build();
                    ((InternalRewardedVideosListener) heliumBiddingRequest.getAdListener()).
                            onInternalRewardedVideoDisplayCompleted(ad);
                    ((InternalRewardedVideosListener) heliumBiddingRequest.getAdListener()).
                            onInternalRewardedVideoRewarded(ad);
                }
            };

            //初始化 Helium 激励视频广告
            heliumRewardedAd = new HeliumRewardedAd(biddingRequest.getSlotId(), mHeliumRewardedAdListener);
            SDKLog.i("Third SDK Helium Reward bidding call Load()");
            heliumRewardedAd.load();

            // Stored so that a repeated bidding request for this slot reuses the bid instead of
            // starting another load.
            HeliumAdMap.getInstance().setHeliumRewardedAd(biddingRequest.getSlotId(), heliumRewardedAd);
        } else {
            // The slot already has an ad: the stored bid is replayed, or, when none is stored yet,
            // the ad is dropped and the bidding fails with 1900007.
            BiddingResponsed biddingResponsed = HeliumAdMap.getInstance().getHeliumBiddingResponsed(biddingRequest.getSlotId());
            SDKLog.i("Third SDK Helium RewardedAd get history biddingResponsed: " + biddingResponsed);
            if (biddingResponsed != null) {
                biddingRequest.getHeaderBiddingRequestListener().onSuccess(biddingResponsed);
            } else {
                HeliumAdMap.getInstance().setHeliumRewardedAd(biddingRequest.getSlotId(), null);
                biddingRequest.getHeaderBiddingRequestListener().onFailed("Helium rewardedVideos load failed", 1900007);
            }
        }
    }

    /**
     * Gated by ADBoxRandomTest. The error outcome fails with 100014, while the normal and timeout
     * outcomes run normal_rewardedVideoLoad.
     */
    public void rewardedVideoLoad(final Activity activity, AdConfig config, final String slotId, final InternalRewardedVideosListener listener) {
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK Helium ADBoxRandomTest >> load rewardedVideo");
                normal_rewardedVideoLoad(activity, slotId, listener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK Helium ADBoxRandomTest >> load rewardedVideo error");
                InternalAd ad = new InternalAd.Builder()
                        .withSoltId(slotId)
                        .withChannel(TuYooChannel.HELIUM)
                        .withNetworkName(TuYooChannel.HELIUM.getChannel())
                        .build();
                listener.onInternalRewardedVideoLoadFailure(ad, "Random test load rewardedVideo failed.", 100014);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK Helium ADBoxRandomTest >> load rewardedVideo time out");
                normal_rewardedVideoLoad(activity, slotId, listener);
            }
        });
    }

    /**
     * Picks up the rewarded ad that bidding left for this slot. A missing request or a missing ad
     * both fail with 1900008.
     */
    private void normal_rewardedVideoLoad(Activity activity, String slotId, InternalRewardedVideosListener listener) {
        this.mActivity = activity;

        BiddingRequest heliumBiddingRequest = HeliumAdMap.getInstance().getHeliumBiddingRequest(slotId);

        if (heliumBiddingRequest != null) {
            // Reroutes the pending ad's callbacks to this caller through the stored request.
            heliumBiddingRequest.updateAdListener(listener);
            this.rewardedVideosListener = listener;
            this.rewardedVideosSlotId = slotId;
            heliumRewardedAd = HeliumAdMap.getInstance().getHeliumRewardedAd(slotId);
            if (heliumRewardedAd != null) {
                if (heliumRewardedAd.readyToShow()) {
                    SDKLog.i("Third SDK Helium rewardedVideo is ready");
                    InternalAd ad = new InternalAd.Builder()
                            .withSoltId(slotId)
                            .withChannel(TuYooChannel.HELIUM)
                            .withNetworkName(TuYooChannel.HELIUM.getChannel())
                            .build();
                    listener.onInternalRewardedVideoLoadSuccess(ad);
                } else {
                    SDKLog.i("Third SDK Helium rewardedVideo not ready");
                    // Still caching: the flag lets didCache report load success later.
                    heliumRewardedAdReadyToShow = true;
                }
            } else {
                SDKLog.i("Third SDK Helium rewardedVideo not load, heliumInterstitialAd is null");
                InternalAd ad = new InternalAd.Builder()
                        .withSoltId(slotId)
                        .withChannel(TuYooChannel.HELIUM)
                        .withNetworkName(TuYooChannel.HELIUM.getChannel())
                        .build();
                listener.onInternalRewardedVideoLoadFailure(ad, "Helium rewardedVideos no ready", 1900008);
            }
        } else {
            SDKLog.i("Third SDK Helium rewardedVideo get bidding request null, slotId: " + slotId);
            InternalAd ad = new InternalAd.Builder()
                    .withSoltId(slotId)
                    .withChannel(TuYooChannel.HELIUM)
                    .withNetworkName(TuYooChannel.HELIUM.getChannel())
                    .build();
            listener.onInternalRewardedVideoLoadFailure(ad, "Helium rewardedVideos no ready", 1900008);
        }
    }

    /**
     * Follows the same rules as interstitialShow. It needs an activity and a ready ad, and records
     * the playing slot on the UI thread before show. Otherwise it reports 1900010 to the last
     * rewarded load's listener, if there is one.
     */
    public void rewardedVideoShow() {
        if (mActivity != null && heliumRewardedAd != null && heliumRewardedAd.readyToShow()) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    SDKLog.i("Third SDK Helium RewardedAd show");
                    HeliumAdMap.getInstance().setRewardedVideoPlayingSlotId(rewardedVideosSlotId);
                    heliumRewardedAd.show();
                }
            });
        } else if (rewardedVideosListener != null) {
            SDKLog.i("Third SDK Helium rewardedVideos not load(No Ready)");
            InternalAd ad = new InternalAd.Builder()
                    .withSoltId(rewardedVideosSlotId)
                    .withChannel(TuYooChannel.HELIUM)
                    .withNetworkName(TuYooChannel.HELIUM.getChannel())
                    .build();
            rewardedVideosListener.onInternalRewardedVideoDisplayError(ad, "Helium rewardedVideos not load(No Ready)", 1900010);
        }
    }

    /**
     * Splash is not offered. The listener gets an error with 100037 at once, and no SDK call is
     * made.
     */
    public void splashLoad(Activity activity, AdConfig config, String slotId, InternalSplashListener listener) {
        SDKLog.i("Third SDK Helium splash error: not support adtype");
        listener.onInternalSplashError(new InternalAd.Builder()
                .withSoltId(slotId)
                .withChannel(TuYooChannel.HELIUM)
                .withNetworkName(TuYooChannel.HELIUM.getChannel())
                .build(), "No support Ad type.", 100037);
    }

    /**
     * Native feed is not offered either and fails at once with 100037.
     */
    public void nativeFeedLoad(Activity activity, AdConfig config, String slotId, InternalNativeFeedListener listener) {
        SDKLog.i("Third SDK Helium nativeFeed error: not support adtype");
        listener.onInternalNativeFeedLoadFailure(new InternalAd.Builder()
                .withSoltId(slotId)
                .withChannel(TuYooChannel.HELIUM)
                .withNetworkName(TuYooChannel.HELIUM.getChannel())
                .build(), "No support Ad type.", 100037);
    }
}
