/*
 * Connects the AppMonet SDK to the ad layer's internal listener interfaces for banner,
 * interstitial and rewarded-video ads, and fails splash and native-feed requests at once. Each
 * public load goes through ADBoxRandomTest first: onNormal and onTimeout continue to the matching
 * normal_ method, and onError reports a failure with a fixed code without touching the SDK. Loaded
 * SDK objects live in the AppmonetAdMap singleton keyed by slot id. This instance keeps the
 * activity and the slot id and listener of the latest interstitial and rewarded load, so a show
 * call acts on the most recently loaded slot. Banners can also use header bidding: biddingRequest
 * fetches a bid and stores the view, bid and request in the map, and a later bannerLoad for that
 * slot renders the stored bid instead of building a fresh view.
 */
package com.ads.tuyooads.third;

import android.app.Activity;
import android.app.Application;
import android.webkit.ValueCallback;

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
import com.solberen.bidder.AppMonet;
import com.solberen.bidder.AppMonetAdSize;
import com.solberen.bidder.AppMonetConfiguration;
import com.solberen.bidder.AppMonetErrorCode;
import com.solberen.bidder.AppMonetInterstitial;
import com.solberen.bidder.AppMonetView;
import com.solberen.bidder.MonetBid;

public class Appmonet {
    /**
     * Set by onActivityCreate and by every load that receives a non-null activity. The show
     * methods need it non-null, because they post show() through its runOnUiThread.
     */
    private Activity mActivity;
    /**
     * Holds only the banner from the non-bidding path, assigned in its onBannerLoaded. The next
     * plain banner load, bannerHide and onActivityDestory destroy it. Views built for bidding
     * never land here.
     */
    private AppMonetView appMonetView;

    /**
     * Slot of the latest rewarded load that had an activity. rewardedVideoShow looks up its ad
     * with it, and the load callbacks use it as the slot id of the InternalAd they report.
     */
    private String rewardedVideosSlotId;
    /**
     * Stays null until a rewarded load runs with a non-null activity. While it is null,
     * rewardedVideoShow does nothing when no ad is ready, because no one can be told of the error.
     */
    private InternalRewardedVideosListener rewardedVideosListener;
    /**
     * Slot of the latest interstitial load that had an activity. interstitialShow looks up its ad
     * with it, and the interstitial callbacks report it in their InternalAd.
     */
    private String interstitialSlotId;
    /**
     * Only used to report the not-ready display error from interstitialShow. While it is null,
     * that error is dropped.
     */
    private InternalInterstitialListener interstitialListener;

    /**
     * Only logs. The SDK is set up later in normal_init, with the Application taken from the
     * config's activity.
     */
    public void onApplicationCreate(Application application) {
        SDKLog.i("Third SDK AppMonet onApplicationCreate: " + application);
    }

    public void onActivityCreate(Activity activity) {
        SDKLog.i("Third SDK AppMonet onActivityCreate: " + activity);
        // Kept so that show calls have an activity on which to post UI work even before any load
        // supplies one.
        mActivity = activity;
    }

    public void onActivityDestory(Activity activity) {
        SDKLog.i("Third SDK AppMonet onActivityDestory");
        // Releases the plain banner and every stored interstitial and rewarded ad through the map.
        // Bidding banner views are released only by bannerHide.
        if (appMonetView != null) {
            appMonetView.destroy();
        }
        AppmonetAdMap.getInstance().destroyInterstitialAd();
        AppmonetAdMap.getInstance().destroyRewardedVideoAd();
    }

    /**
     * init
     */
    public void init(final ProviderConfig config, final ThirdSDKManager.HInitListener listener) {
        //AdBox开启随机概率
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK AppMonet ADBoxRandomTest >> init");
                // The normal path and the timeout path both go on to real initialization. Only
                // onError skips it.
                normal_init(config, listener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK AppMonet ADBoxRandomTest >> init error");
                // Initialization fails with a fixed code here, and the SDK is never initialized on
                // this path.
                listener.onInitializationFailed(
                        100011,
                        "Random test init failed.",
                        TuYooChannel.APPMONET);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK AppMonet ADBoxRandomTest >> init time out");
                // A timed-out random test counts as a pass, so initialization still proceeds.
                normal_init(config, listener);
            }
        });
    }

    /**
     * init adapter
     */
    private void normal_init(ProviderConfig config, ThirdSDKManager.HInitListener listener) {
        // Any exception from building the configuration or initializing the SDK is turned into
        // onInitializationFailed instead of propagating. That includes a NullPointerException when
        // the config has no activity.
        try {
            SDKLog.i("Third SDK AppMonet init call Init()");
            AppMonetConfiguration appMonetConfiguration = new AppMonetConfiguration.Builder()
                    .applicationId(config.getAppId())
                    .build();
            // The SDK needs an Application, so the one of the config's activity is passed along
            // with the configuration that holds only the app id.
            AppMonet.init(config.getActivity().getApplication(), appMonetConfiguration);

            // Test mode and verbose logging are turned on only for debug configs. Inside this
            // branch enableVerboseLogging always receives true.
            if (config.isDebug()) {
                AppMonet.testMode();
                AppMonet.enableVerboseLogging(config.isDebug());
            }


            SDKLog.i("Third SDK AppMonet init success");
            // Both version strings are written on the shared channel constant before success is
            // reported, so a listener reading them in onInitializationSuccess already sees the
            // values.
            TuYooChannel.APPMONET.setSDKVersion(
                    AppmonetConstant.SDK_VERSION);
            TuYooChannel.APPMONET.setAdapterVersion(
                    AppmonetConstant.ADAPTER_VERSION);
            listener.onInitializationSuccess(TuYooChannel.APPMONET);

        } catch (Exception e) {
            SDKLog.i("Third SDK AppMonet init failed: " + e.getMessage());
            // The exception message is passed as the failure text and can be null for exceptions
            // that carry no message.
            listener.onInitializationFailed(
                    AppmonetErrorCodeEnum.APPMONET_INIT_FAILED,
                    e.getMessage(),
                    TuYooChannel.APPMONET);
            e.printStackTrace();
        }

    }

    /**
     * Banner load
     */
    public void bannerLoad(final Activity activity, final AdConfig config, final String slotId, final InternalBannerListener listener) {
        //AdBox开启随机概率
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK AppMonet ADBoxRandomTest >> load banner");
                // As with init, a normal result and a timeout both load the banner for real.
                normal_bannerLoad(activity, config, slotId, listener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK AppMonet ADBoxRandomTest >> load banner error");
                // The failure is reported straight to the caller's banner listener with the slot
                // id, the channel and the "UNKNOWN" network name, and no view is created.
                InternalAd internalAd = new InternalAd
                        .Builder()
                        .withSoltId(slotId)
                        .withChannel(TuYooChannel.APPMONET)
                        .withNetworkName("UNKNOWN")
                        .build();
                listener.onInternalBannerLoadFailure(internalAd,
                        "Random test load banner failed.",
                        100012);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK AppMonet ADBoxRandomTest >> load banner time out");
                normal_bannerLoad(activity, config, slotId, listener);
            }
        });
    }

    /**
     * Banner Ad API
     */
    private void normal_bannerLoad(final Activity activity, AdConfig config, final String slotId, final InternalBannerListener listener) {
        // The interval time is only logged and plays no other part in loading.
        SDKLog.i("Third SDK AppMonet banner interval time: " + config.getBannerIntervalTime());
        // With a null activity nothing is built, and the failure is reported at once in the else
        // branch below.
        if (activity != null) {
            mActivity = activity;
            // All view creation, rendering and loading happens inside this runnable posted to the
            // activity's UI thread.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    //bidding
                    if (AppmonetAdMap.getInstance().getBannerBid(slotId) != null
                            && AppmonetAdMap.getInstance().getBannerBiddingAd(slotId) != null
                            && AppmonetAdMap.getInstance().getBannerBiddingRequest(slotId) != null) {

                        // The bidding path needs all three entries for the slot.
                        // bannerBiddingRequest stores the view and the request, and the requestAds
                        // callback stores the bid. The bidding view's listener reads
                        // getAdListener() on each callback, so swapping the listener here sends
                        // its load, fail and click events to this caller.
                        AppmonetAdMap.getInstance().getBannerBiddingRequest(slotId).updateAdListener(listener);
                        AppMonetView bannerView = AppmonetAdMap.getInstance().getBannerBiddingAd(slotId);
                        SDKLog.i("Third SDK AppMonet banner call Render()");
                        // The flag is raised before render, so a failure that render causes takes
                        // the render-failure branch in the bidding listener and is not reported as
                        // a bid failure.
                        AppmonetAdMap.getInstance().setBannerRender(true);
                        // The bid is rendered into the view created during bidding. appMonetView
                        // is left unchanged, so this view is released by destroyBannerBiddingAd
                        // and not through the field.
                        bannerView.render(AppmonetAdMap.getInstance().getBannerBid(slotId));

                    } else {

                        //build
                        if (appMonetView != null) {
                            SDKLog.i("Third SDK AppMonet banner call Destory()");
                            // The previous plain banner is destroyed first, so at most one plain
                            // view is tracked by this instance.
                            appMonetView.destroy();
                        }

                        AppMonetView bannerView = new AppMonetView(activity);
                        bannerView.setAdUnitId(slotId);
                        int width = (int) config.getWidth();
                        int hight = (int) config.getHight();
                        // The 320x50 default applies only when both sides are zero or negative.
                        // With width 0 and height 90 the size becomes (0, 90) unchanged. The int
                        // casts drop fractions, so 320.7 becomes 320.
                        if (width <= 0 && hight <= 0) {
                            bannerView.setAdSize(new AppMonetAdSize(320, 50));
                        } else {
                            bannerView.setAdSize(new AppMonetAdSize(width, hight));
                        }

                        // The listener is attached before loadAd below, so this load's results
                        // reach it.
                        bannerView.setBannerAdListener(new AppMonetView.BannerAdListener() {
                            public void onBannerLoaded(AppMonetView appMonetView) {
                                //load-success
                                SDKLog.i("Third SDK AppMonet banner onBannerLoaded");

                                // Only a successfully loaded view is kept for later destroy calls.
                                // A view that failed stays untracked.
                                Appmonet.this.appMonetView = appMonetView;
                                InternalAd internalAd = new InternalAd
                                        .Builder()
                                        .withSoltId(slotId)
                                        .withChannel(TuYooChannel.APPMONET)
                                        .withNetworkName("UNKNOWN")
                                        .build();
                                // The loaded view itself goes to the caller, which is responsible
                                // for placing it on screen.
                                listener.onInternalBannerLoadSuccess(internalAd, appMonetView);
                            }

                            public void onBannerFailed(AppMonetView appMonetView, AppMonetErrorCode appMonetErrorCode) {
                                //load-failed
                                SDKLog.i("Third SDK AppMonet banner onBannerFailed errorMsg: " + appMonetErrorCode.toString());
                                InternalAd internalAd = new InternalAd
                                        .Builder()
                                        .withSoltId(slotId)
                                        .withChannel(TuYooChannel.APPMONET)
                                        .withNetworkName("UNKNOWN")
                                        .build();
                                // The SDK error code's text becomes the message, while the numeric
                                // code is always APPMONET_LOAD_BANNER_FAILED.
                                listener.onInternalBannerLoadFailure(internalAd,
                                        appMonetErrorCode.toString(),
                                        AppmonetErrorCodeEnum.APPMONET_LOAD_BANNER_FAILED);
                            }

                            public void onBannerClicked(AppMonetView appMonetView) {
                                //click
                                SDKLog.i("Third SDK AppMonet banner onBannerClicked");
                                InternalAd internalAd = new InternalAd
                                        .Builder()
                                        .withSoltId(slotId)
                                        .withChannel(TuYooChannel.APPMONET)
                                        .withNetworkName("UNKNOWN")
                                        .build();
                                listener.onInternalBannerClicked(internalAd);
                            }
                        });

                        SDKLog.i("Third SDK AppMonet banner call Load()");
                        // Starts the plain, non-bidding request. Its results come back only
                        // through the listener set above.
                        bannerView.loadAd();
                    }
                }
            });
        } else {
            // This failure is reported on the calling thread, since there is no activity to post
            // to.
            SDKLog.i("Third SDK AppMonet banner call Load() but activity is null");
            listener.onInternalBannerLoadFailure(
                    new InternalAd.Builder()
                            .withSoltId(slotId)
                            .withChannel(TuYooChannel.APPMONET)
                            .withNetworkName("UNKNOWN")
                            .build(),
                    "AppMonet banner failed to load",
                    AppmonetErrorCodeEnum.APPMONET_LOAD_BANNER_FAILED);
        }
    }

    /**
     * Banner Hide API
     */
    public void bannerHide() {
        SDKLog.i("Third SDK AppMonet bannerHide");
        // Releases the plain banner view, then every bidding banner view held in the map, so
        // banners from both paths are removed.
        if (appMonetView != null) {
            appMonetView.destroy();
        }

        //bid
        AppmonetAdMap.getInstance().destroyBannerBiddingAd();
    }

    /**
     * Interstitial load
     */
    public void interstitialLoad(final Activity activity, final AdConfig config, final String slotId, final InternalInterstitialListener listener) {
        //AdBox开启随机概率
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK AppMonet ADBoxRandomTest >> load interstitial");
                // Only the activity, slot and listener are passed on. The config is not used for
                // interstitials.
                normal_interstitialLoad(activity, slotId, listener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK AppMonet ADBoxRandomTest >> load interstitial error");
                // The failure is reported with a fixed code and no interstitial object is created.
                InternalAd internalAd = new InternalAd
                        .Builder()
                        .withSoltId(slotId)
                        .withChannel(TuYooChannel.APPMONET)
                        .withNetworkName("UNKNOWN")
                        .build();
                listener.onInternalInterstitialLoadFailure(internalAd,
                        "Random test load interstitial failed.",
                        100013);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK AppMonet ADBoxRandomTest >> load interstitial time out");
                normal_interstitialLoad(activity, slotId, listener);
            }
        });
    }

    /**
     * Interstitial Ad API
     */
    private void normal_interstitialLoad(final Activity activity, final String slotId, final InternalInterstitialListener listener) {
        // A null activity leaves the fields unchanged and fails at once, so a later
        // interstitialShow still targets the previous slot.
        if (activity != null) {
            mActivity = activity;
            // The listener and slot are stored before the runnable is posted, so interstitialShow
            // uses this slot even while the load is still pending.
            interstitialListener = listener;
            interstitialSlotId = slotId;
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    SDKLog.i("Third SDK AppMonet interstitial call Destroy()");
                    // Every stored interstitial is destroyed before the new one is created,
                    // whatever its slot.
                    AppmonetAdMap.getInstance().destroyInterstitialAd();
                    final AppMonetInterstitial appMonetInterstitial = new AppMonetInterstitial(activity, slotId);
                    appMonetInterstitial.setInterstitialAdListener(new AppMonetInterstitial.InterstitialAdListener() {
                        public void onInterstitialLoaded(final AppMonetInterstitial appMonetInterstitial) {
                            SDKLog.i("Third SDK AppMonet interstitial onInterstitialLoaded slotId: " + slotId);
                            InternalAd internalAd = new InternalAd
                                    .Builder()
                                    .withSoltId(interstitialSlotId)
                                    .withChannel(TuYooChannel.APPMONET)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            // Load success is reported to the listener captured for this load,
                            // while the InternalAd carries interstitialSlotId, the slot of the
                            // latest load.
                            listener.onInternalInterstitialLoadSuccess(internalAd);

                        }

                        public void onInterstitialFailed(final AppMonetInterstitial appMonetInterstitial, final AppMonetErrorCode appMonetErrorCode) {
                            SDKLog.i("Third SDK AppMonet interstitial onInterstitialFailed slotId: " + slotId + ", errorMsg: " + appMonetErrorCode.toString());
                            InternalAd internalAd = new InternalAd
                                    .Builder()
                                    .withSoltId(interstitialSlotId)
                                    .withChannel(TuYooChannel.APPMONET)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            listener.onInternalInterstitialLoadFailure(internalAd,
                                    appMonetErrorCode.toString(),
                                    AppmonetErrorCodeEnum.APPMONET_LOAD_INTERS_FAILED);
                            // The failed ad is removed from the map with its listener detached, so
                            // interstitialShow's lookup for this slot fails until the next load.
                            if (AppmonetAdMap.getInstance().getInterstitialAd(slotId) != null) {
                                AppmonetAdMap.getInstance().getInterstitialAd(slotId).setInterstitialAdListener(null);
                                AppmonetAdMap.getInstance().getInterstitialAd(slotId).destroy();
                                AppmonetAdMap.getInstance().setInterstitialAd(slotId, null);
                            }
                        }

                        // Shown, clicked and dismissed events are forwarded only while the slot's
                        // play entry is set. interstitialShow sets that entry just before show(),
                        // so events from an ad that was not started by it are only logged.
                        public void onInterstitialShown(final AppMonetInterstitial appMonetInterstitial) {
                            //show
                            if (AppmonetAdMap.getInstance().getInterstitialPlayAd(slotId) != null) {
                                SDKLog.i("Third SDK AppMonet interstitial onInterstitialShown slotId: " + slotId);
                                InternalAd internalAd = new InternalAd
                                        .Builder()
                                        .withSoltId(interstitialSlotId)
                                        .withChannel(TuYooChannel.APPMONET)
                                        .withNetworkName("UNKNOWN")
                                        .build();
                                listener.onInternalInterstitialDisplayStarted(internalAd);

                            } else {
                                SDKLog.i("Third SDK AppMonet interstitial onInterstitialShown other slotId: " + slotId);
                            }
                        }

                        public void onInterstitialClicked(final AppMonetInterstitial appMonetInterstitial) {
                            //click
                            if (AppmonetAdMap.getInstance().getInterstitialPlayAd(slotId) != null) {
                                SDKLog.i("Third SDK AppMonet interstitial onInterstitialClicked slotId: " + slotId);
                                InternalAd internalAd = new InternalAd
                                        .Builder()
                                        .withSoltId(interstitialSlotId)
                                        .withChannel(TuYooChannel.APPMONET)
                                        .withNetworkName("UNKNOWN")
                                        .build();
                                listener.onInternalInterstitialClicked(internalAd);

                            } else {
                                SDKLog.i("Third SDK AppMonet interstitial onInterstitialClicked other slotId: " + slotId);
                            }
                        }

                        public void onInterstitialDismissed(final AppMonetInterstitial appMonetInterstitial) {
                            //close
                            if (AppmonetAdMap.getInstance().getInterstitialPlayAd(slotId) != null) {
                                SDKLog.i("Third SDK AppMonet interstitial onInterstitialDismissed slotId: " + slotId);
                                InternalAd internalAd = new InternalAd
                                        .Builder()
                                        .withSoltId(interstitialSlotId)
                                        .withChannel(TuYooChannel.APPMONET)
                                        .withNetworkName("UNKNOWN")
                                        .build();
                                // The close is reported before release. Release detaches the
                                // listener, destroys the ad and clears both map entries, so the
                                // next show needs a new load.
                                listener.onInternalInterstitialClosed(internalAd);

                                if (AppmonetAdMap.getInstance().getInterstitialAd(slotId) != null) {
                                    AppmonetAdMap.getInstance().getInterstitialAd(slotId).setInterstitialAdListener(null);
                                    AppmonetAdMap.getInstance().getInterstitialAd(slotId).destroy();
                                    AppmonetAdMap.getInstance().setInterstitialAd(slotId, null);
                                }
                                AppmonetAdMap.getInstance().setInterstitialPlayAd(slotId, null);

                            } else {
                                SDKLog.i("Third SDK AppMonet interstitial onInterstitialDismissed other slotId: " + slotId);
                            }
                        }
                    });

                    SDKLog.i("Third SDK AppMonet interstitial call Load()");
                    // The map entry is written after load() returns, and the onInterstitialFailed
                    // handler looks up and removes that entry.
                    appMonetInterstitial.load();
                    AppmonetAdMap.getInstance().setInterstitialAd(slotId, appMonetInterstitial);
                }
            });

        } else {
            SDKLog.i("Third SDK AppMonet activity is null");
            listener.onInternalInterstitialLoadFailure(
                    new InternalAd.Builder()
                            .withSoltId(slotId)
                            .withChannel(TuYooChannel.APPMONET)
                            .withNetworkName("UNKNOWN")
                            .build(),
                    "AppMonet Interstitial failed to load",
                    AppmonetErrorCodeEnum.APPMONET_LOAD_INTERS_FAILED);
        }
    }

    /**
     * Interstitial Show API
     */
    public void interstitialShow() {
        // Showing needs a known activity, a stored ad for the last loaded slot and isReady() on
        // that ad. If any check fails and no listener was ever stored, the call does nothing.
        if (mActivity != null && AppmonetAdMap.getInstance().getInterstitialAd(interstitialSlotId) != null
                && AppmonetAdMap.getInstance().getInterstitialAd(interstitialSlotId).isReady()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SDKLog.i("Third SDK AppMonet interstitial call Show()");
                    // The play entry is set before show(), so the shown callback passes its gate
                    // and is forwarded.
                    AppmonetAdMap.getInstance().setInterstitialPlayAd(
                            interstitialSlotId,
                            AppmonetAdMap.getInstance().getInterstitialAd(interstitialSlotId));
                    AppmonetAdMap.getInstance().getInterstitialAd(interstitialSlotId).show();
                }
            });

        } else if (interstitialListener != null) {
            SDKLog.i("Third SDK AppMonet interstitial not load(No Ready)");
            InternalAd internalAd = new InternalAd
                    .Builder()
                    .withSoltId(interstitialSlotId)
                    .withChannel(TuYooChannel.APPMONET)
                    .withNetworkName("UNKNOWN")
                    .build();
            // This error goes to the listener of the latest interstitial load, which may differ
            // from the listener of the ad being looked up.
            interstitialListener.onInternalInterstitialDisplayError(
                    internalAd,
                    "AppMonet interstitial not load(No Ready)",
                    AppmonetErrorCodeEnum.APPMONET_SHOW_INTERS_NO_LOAD);
        }
    }

    /**
     * Interstitial Hide API
     */
    public void interstitialHide() {
        SDKLog.i("Third SDK AppMonet interstitialHide");
        // Destroys all stored interstitials through the map, not only the one for
        // interstitialSlotId.
        AppmonetAdMap.getInstance().destroyInterstitialAd();
    }

    /**
     * RewardVideo load
     */
    public void rewardedVideoLoad(final Activity activity, AdConfig config, final String slotId, final InternalRewardedVideosListener listener) {
        //AdBox开启随机概率
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK AppMonet ADBoxRandomTest >> load rewardedVideo");
                // The rewarded path follows the same rules as interstitials: the config is
                // dropped, and both a normal result and a timeout load for real.
                normal_rewardedVideoLoad(activity, slotId, listener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK AppMonet ADBoxRandomTest >> load rewardedVideo error");
                // Reports failure with a fixed code for rewarded video, and no SDK object is
                // created.
                InternalAd internalAd = new InternalAd
                        .Builder()
                        .withSoltId(slotId)
                        .withChannel(TuYooChannel.APPMONET)
                        .withNetworkName("UNKNOWN")
                        .build();
                listener.onInternalRewardedVideoLoadFailure(internalAd,
                        "Random test load rewardedVideo failed.",
                        100014);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK AppMonet ADBoxRandomTest >> load rewardedVideo time out");
                normal_rewardedVideoLoad(activity, slotId, listener);
            }
        });
    }

    /**
     * Rewarded Video Ad API
     */
    private void normal_rewardedVideoLoad(final Activity activity, final String slotId, final InternalRewardedVideosListener listener) {
        if (activity != null) {
            mActivity = activity;
            // Stored before posting, so rewardedVideoShow targets this slot as soon as this method
            // returns.
            rewardedVideosListener = listener;
            rewardedVideosSlotId = slotId;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SDKLog.i("Third SDK AppMonet rewardedVideos call Destroy()");
                    // Clears every stored rewarded ad before the new one is built.
                    AppmonetAdMap.getInstance().destroyRewardedVideoAd();
                    // Rewarded video uses the same AppMonetInterstitial type as interstitials. It
                    // is kept apart only by being stored in the map's rewarded entries.
                    final AppMonetInterstitial appMonetInterstitial = new AppMonetInterstitial(activity, slotId);
                    appMonetInterstitial.setInterstitialAdListener(new AppMonetInterstitial.InterstitialAdListener() {
                        @Override
                        public void onInterstitialLoaded(final AppMonetInterstitial appMonetInterstitial) {
                            SDKLog.i("Third SDK AppMonet rewardedVideos onInterstitialLoaded slotId: " + rewardedVideosSlotId);
                            InternalAd internalAd = new InternalAd
                                    .Builder()
                                    .withSoltId(rewardedVideosSlotId)
                                    .withChannel(TuYooChannel.APPMONET)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            listener.onInternalRewardedVideoLoadSuccess(internalAd);
                        }

                        @Override
                        public void onInterstitialFailed(final AppMonetInterstitial appMonetInterstitial, final AppMonetErrorCode appMonetErrorCode) {
                            SDKLog.i("Third SDK AppMonet rewardedVideos onInterstitialFailed slotId: " + rewardedVideosSlotId + ", errorMsg: " + appMonetErrorCode.toString());
                            InternalAd internalAd = new InternalAd
                                    .Builder()
                                    .withSoltId(rewardedVideosSlotId)
                                    .withChannel(TuYooChannel.APPMONET)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            listener.onInternalRewardedVideoLoadFailure(
                                    internalAd,
                                    appMonetErrorCode.toString(),
                                    AppmonetErrorCodeEnum.APPMONET_LOAD_REWARD_FAILED);
                            // Detaches and destroys the failed ad and clears its map entry, so
                            // rewardedVideoShow treats the slot as not loaded.
                            if (AppmonetAdMap.getInstance().getRewardedVideoAd(slotId) != null) {
                                AppmonetAdMap.getInstance().getRewardedVideoAd(slotId).setInterstitialAdListener(null);
                                AppmonetAdMap.getInstance().getRewardedVideoAd(slotId).destroy();
                                AppmonetAdMap.getInstance().setRewardedVideoAd(slotId, null);
                            }
                        }

                        @Override
                        public void onInterstitialShown(final AppMonetInterstitial appMonetInterstitial) {
                            //show
                            if (AppmonetAdMap.getInstance().getRewardedVideoPlayAd(slotId) != null) {
                                SDKLog.i("Third SDK AppMonet rewardedVideos onInterstitialShown slotId: " + rewardedVideosSlotId);
                                InternalAd internalAd = new InternalAd
                                        .Builder()
                                        .withSoltId(rewardedVideosSlotId)
                                        .withChannel(TuYooChannel.APPMONET)
                                        .withNetworkName("UNKNOWN")
                                        .build();
                                listener.onInternalRewardedVideoDisplayStarted(internalAd);

                            } else {
                                SDKLog.i("Third SDK AppMonet rewardedVideos onInterstitialShown other slotId: " + rewardedVideosSlotId);
                            }
                        }

                        @Override
                        public void onInterstitialClicked(final AppMonetInterstitial appMonetInterstitial) {
                            //click
                            if (AppmonetAdMap.getInstance().getRewardedVideoPlayAd(slotId) != null) {
                                SDKLog.i("Third SDK AppMonet rewardedVideos onInterstitialClicked slotId: " + rewardedVideosSlotId);
                                InternalAd internalAd = new InternalAd
                                        .Builder()
                                        .withSoltId(rewardedVideosSlotId)
                                        .withChannel(TuYooChannel.APPMONET)
                                        .withNetworkName("UNKNOWN")
                                        .build();
                                listener.onInternalRewardedVideoClicked(internalAd);

                            } else {
                                SDKLog.i("Third SDK AppMonet rewardedVideos onInterstitialClicked other slotId: " + rewardedVideosSlotId);
                            }
                        }

                        @Override
                        public void onInterstitialDismissed(final AppMonetInterstitial appMonetInterstitial) {
                            //close
                            if (AppmonetAdMap.getInstance().getRewardedVideoPlayAd(slotId) != null) {
                                SDKLog.i("Third SDK AppMonet rewardedVideos onInterstitialDismissed slotId: " + rewardedVideosSlotId);
                                InternalAd internalAd = new InternalAd
                                        .Builder()
                                        .withSoltId(rewardedVideosSlotId)
                                        .withChannel(TuYooChannel.APPMONET)
                                        .withNetworkName("UNKNOWN")
                                        .build();
                                // Dismissal is the only trigger for completion and reward. Every
                                // dismissal of a shown ad reports completed, then rewarded, then
                                // closed, in that order, and this code does not check how long the
                                // video was watched.
                                listener.onInternalRewardedVideoDisplayCompleted(internalAd);
                                listener.onInternalRewardedVideoRewarded(internalAd);

                                listener.onInternalRewardedVideoClosed(internalAd);

                                // Release comes after the close is reported. Both the ad entry and
                                // the play entry are cleared, so another show needs a fresh load.
                                if (AppmonetAdMap.getInstance().getRewardedVideoAd(slotId) != null) {
                                    AppmonetAdMap.getInstance().getRewardedVideoAd(slotId).setInterstitialAdListener(null);
                                    AppmonetAdMap.getInstance().getRewardedVideoAd(slotId).destroy();
                                    AppmonetAdMap.getInstance().setRewardedVideoAd(slotId, null);
                                }
                                AppmonetAdMap.getInstance().setRewardedVideoPlayAd(slotId, null);

                            } else {
                                SDKLog.i("Third SDK AppMonet rewardedVideos onInterstitialDismissed other slotId: " + rewardedVideosSlotId);
                            }
                        }
                    });

                    SDKLog.i("Third SDK AppMonet rewardedVideos call Load()");
                    appMonetInterstitial.load();
                    // Written after load() returns, and removed again by the failure and dismissal
                    // handlers above.
                    AppmonetAdMap.getInstance().setRewardedVideoAd(slotId, appMonetInterstitial);
                }
            });

        } else {
            SDKLog.i("Third SDK AppMonet activity is null");
            InternalAd internalAd = new InternalAd
                    .Builder()
                    .withSoltId(slotId)
                    .withChannel(TuYooChannel.APPMONET)
                    .withNetworkName("UNKNOWN")
                    .build();
            listener.onInternalRewardedVideoLoadFailure(
                    internalAd,
                    "AppMonet RewardedVideos failed to load",
                    AppmonetErrorCodeEnum.APPMONET_LOAD_REWARD_FAILED);
        }
    }

    /**
     * RewardVideo Show API
     */
    public void rewardedVideoShow() {
        // Needs the activity, a stored ad for the last rewarded slot and isReady(). When the ad is
        // missing or not ready, the error goes to the listener only if one was ever stored.
        if (mActivity != null && AppmonetAdMap.getInstance().getRewardedVideoAd(rewardedVideosSlotId) != null
                && AppmonetAdMap.getInstance().getRewardedVideoAd(rewardedVideosSlotId).isReady()) {

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SDKLog.i("Third SDK AppMonet rewardedVideos call Show()");
                    // The play entry must be set before show(), or the shown, click and dismiss
                    // handlers would only log and the reward would never be reported.
                    AppmonetAdMap.getInstance().setRewardedVideoPlayAd(
                            rewardedVideosSlotId,
                            AppmonetAdMap.getInstance().getRewardedVideoAd(rewardedVideosSlotId));
                    AppmonetAdMap.getInstance().getRewardedVideoAd(rewardedVideosSlotId).show();
                }
            });

        } else if (rewardedVideosListener != null) {
            SDKLog.i("Third SDK AppMonet rewardedVideos not load(No Ready)");
            InternalAd internalAd = new InternalAd
                    .Builder()
                    .withSoltId(rewardedVideosSlotId)
                    .withChannel(TuYooChannel.APPMONET)
                    .withNetworkName("UNKNOWN")
                    .build();
            // The slot id in this error can be null if no rewarded load with an activity ever ran.
            rewardedVideosListener.onInternalRewardedVideoDisplayError(
                    internalAd,
                    "AppMonet rewardedVideos not load(No Ready)",
                    AppmonetErrorCodeEnum.APPMONET_SHOW_REWARD_NO_LOAD);
        }
    }

    /**
     * RewardVideo Hide API
     */
    public void rewardedVideoHide() {
        SDKLog.i("Third SDK AppMonet rewardedVideoHide");
        // Destroys every stored rewarded ad, whatever its slot.
        AppmonetAdMap.getInstance().destroyRewardedVideoAd();
    }

    /**
     * Splash ads are not supported. The failure is reported synchronously with code 100037, and
     * the activity and config are ignored.
     */
    public void splashLoad(final Activity activity, AdConfig config, String s, InternalSplashListener listener) {
        SDKLog.i("Third SDK AppMonet splash error: not support adtype");
        listener.onInternalSplashError(
                new InternalAd.Builder()
                        .withSoltId(s)
                        .withChannel(TuYooChannel.APPMONET)
                        .withNetworkName("UNKNOWN")
                        .build(),
                "No support Ad type.",
                100037);
    }

    /**
     * NativeFeed Ad API
     */
    public void nativeFeedLoad(final Activity activity, AdConfig config, String slotId, InternalNativeFeedListener listener) {
        // Native feed is not supported either. It fails at once with the same code as splash,
        // without touching the SDK.
        SDKLog.i("Third SDK AppMonet nativeFeed error: not support adtype");
        listener.onInternalNativeFeedLoadFailure(
                new InternalAd.Builder()
                        .withSoltId(slotId)
                        .withChannel(TuYooChannel.APPMONET)
                        .withNetworkName("UNKNOWN")
                        .build(),
                "No support Ad type.",
                100037);
    }

    /**
     * bidding api
     */
    public void biddingRequest(BiddingRequest biddingRequest) {
        // Only the "banner" type starts a real bid request. "interstitial", "rewardedVideo",
        // "nativeFeed" and any other value all fail with the same not-match code through the
        // header-bidding listener.
        if (biddingRequest.getAdType().equals("banner")) {
            SDKLog.i("Third SDK AppMonet bidding banner");

            bannerBiddingRequest(biddingRequest);

        } else if (biddingRequest.getAdType().equals("interstitial")) {
            SDKLog.i("Third SDK AppMonet bidding interstitial");
            biddingRequest.getHeaderBiddingRequestListener().onFailed("AppMonet not match adtype for bidding", AppmonetErrorCodeEnum.APPMONET_NOT_MATCH_ADTYPE_FOR_BIDDING);

        } else if (biddingRequest.getAdType().equals("rewardedVideo")) {
            SDKLog.i("Third SDK AppMonet bidding rewardedVideo");
            biddingRequest.getHeaderBiddingRequestListener().onFailed("AppMonet not match adtype for bidding", AppmonetErrorCodeEnum.APPMONET_NOT_MATCH_ADTYPE_FOR_BIDDING);

        } else if (biddingRequest.getAdType().equals("nativeFeed")) {
            SDKLog.i("Third SDK AppMonet bidding nativeFeed");
            biddingRequest.getHeaderBiddingRequestListener().onFailed("AppMonet not match adtype for bidding", AppmonetErrorCodeEnum.APPMONET_NOT_MATCH_ADTYPE_FOR_BIDDING);

        } else {
            SDKLog.i("Third SDK AppMonet not match adtype for bidding");
            biddingRequest.getHeaderBiddingRequestListener().onFailed("AppMonet not match adtype for bidding", AppmonetErrorCodeEnum.APPMONET_NOT_MATCH_ADTYPE_FOR_BIDDING);
        }
    }

    /**
     * Any earlier bidding view for the slot is destroyed before a new one is built, and its bid is
     * dropped. Its map entry stays until it is overwritten below.
     */
    private void bannerBiddingRequest(final BiddingRequest biddingRequest) {
        // The old bidding view for this slot is found through the map before a replacement is
        // created.
        if (AppmonetAdMap.getInstance().getBannerBiddingAd(biddingRequest.getSlotId()) != null) {
            SDKLog.i("Third SDK AppMonet bidding banner call Destory()");
            AppmonetAdMap.getInstance().getBannerBiddingAd(biddingRequest.getSlotId()).destroy();
        }
        AppmonetAdMap.getInstance().setBannerBid(biddingRequest.getSlotId(), null);

        SDKLog.i("Third SDK AppMonet bidding banner: " + biddingRequest.getSlotId());
        // The view is built on the request's own activity, and its size, unit id and listener are
        // set before any request is made.
        AppMonetView bannerView = new AppMonetView(biddingRequest.getActivity());
        int hight = (int) biddingRequest.getBannerHeight();
        int width = (int) biddingRequest.getBannerWidth();
        // Same sizing rule as the plain banner: 320x50 only when both sides are zero or negative.
        // The casts truncate, so a 728.9 width becomes 728.
        if (width <= 0 && hight <= 0) {
            bannerView.setAdSize(new AppMonetAdSize(320, 50));
        } else {
            bannerView.setAdSize(new AppMonetAdSize(width, hight));
        }
        bannerView.setAdUnitId(biddingRequest.getSlotId());
        // Each callback casts biddingRequest.getAdListener() at call time, so the request's ad
        // listener must be an InternalBannerListener. It also means the listener swapped in by
        // normal_bannerLoad receives these events.
        bannerView.setBannerAdListener(new AppMonetView.BannerAdListener() {
            @Override
            public void onBannerLoaded(AppMonetView appMonetView) {
                //load-success
                SDKLog.i("Third SDK AppMonet bidding banner onBannerLoaded " + biddingRequest.getSlotId());
                InternalAd internalAd = new InternalAd
                        .Builder()
                        .withSoltId(biddingRequest.getSlotId())
                        .withChannel(TuYooChannel.APPMONET)
                        .withNetworkName(TuYooChannel.APPMONET.getChannel())
                        .build();
                // A successful load ends any render, so the shared flag is cleared before the
                // success is reported.
                AppmonetAdMap.getInstance().setBannerRender(false);
                ((InternalBannerListener) biddingRequest.getAdListener()).onInternalBannerLoadSuccess(internalAd, appMonetView);
            }

            @Override
            public void onBannerFailed(AppMonetView appMonetView, AppMonetErrorCode appMonetErrorCode) {
                // The shared render flag separates the two failure cases. Before bannerLoad
                // renders, a failure means the bid request failed. After render is called, it
                // means rendering failed.
                if (!AppmonetAdMap.getInstance().isBannerRender()) {
                    //bidding failed
                    SDKLog.i("Third SDK AppMonet bidding banner request failed errorMsg: " + appMonetErrorCode.toString() + ", slotId: " + biddingRequest.getSlotId());
                    // Clearing the view entry makes bannerLoad's three-way check fail for this
                    // slot, so a later load builds a plain view instead of rendering.
                    AppmonetAdMap.getInstance().setBannerBiddingAd(biddingRequest.getSlotId(), null);

                    // A bid failure goes to the header-bidding listener, not to the banner
                    // listener.
                    biddingRequest.getHeaderBiddingRequestListener().onFailed(appMonetErrorCode.toString(), AppmonetErrorCodeEnum.APPMONET_BIDDING_BANNER_REQUEST_FAILED);
                } else {
                    //render failed
                    SDKLog.i("Third SDK AppMonet bidding banner render failed errorMsg: " + appMonetErrorCode.toString() + ", slotId: " + biddingRequest.getSlotId());
                    // The render is over (failed here, or loaded in onBannerLoaded), so the next
                    // failure on any slot counts as a bid failure again.
                    AppmonetAdMap.getInstance().setBannerRender(false);
                    // A render failure is reported to the banner listener with the channel's name
                    // as the network name, unlike the "UNKNOWN" used on the plain path.
                    InternalAd internalAd = new InternalAd
                            .Builder()
                            .withSoltId(biddingRequest.getSlotId())
                            .withChannel(TuYooChannel.APPMONET)
                            .withNetworkName(TuYooChannel.APPMONET.getChannel())
                            .build();
                    ((InternalBannerListener) biddingRequest.getAdListener()).onInternalBannerLoadFailure(internalAd,
                            appMonetErrorCode.toString(),
                            AppmonetErrorCodeEnum.APPMONET_BIDDING_BANNER_RENDER_FAILED);

                }
            }

            @Override
            public void onBannerClicked(AppMonetView appMonetView) {
                //click
                SDKLog.i("Third SDK AppMonet bidding banner onBannerClicked " + biddingRequest.getSlotId());
                InternalAd internalAd = new InternalAd
                        .Builder()
                        .withSoltId(biddingRequest.getSlotId())
                        .withChannel(TuYooChannel.APPMONET)
                        .withNetworkName(TuYooChannel.APPMONET.getChannel())
                        .build();
                ((InternalBannerListener) biddingRequest.getAdListener()).onInternalBannerClicked(internalAd);
            }
        });
        // requestAds fetches a bid without rendering it. The bid arrives in this callback and is
        // only rendered later by normal_bannerLoad.
        bannerView.requestAds(new ValueCallback<MonetBid>() {
            @Override
            public void onReceiveValue(MonetBid bid) {
                SDKLog.i("Third SDK AppMonet bidding banner request success value: " + bid.getCpm());
                // The CPM comes as a string and is parsed into the bidding price. For example,
                // "1.25" becomes 1.25, and the bidding token is left empty.
                String cpm = bid.getCpm();
                BiddingResponsed bidRespond = new BiddingResponsed.Builder()
                        .setBiddingPrice(Double.parseDouble(cpm))
                        .setBiddingToken("")
                        .build();

                // The bid is stored before onSuccess, so a bannerLoad started from inside the
                // success callback already finds all three entries.
                AppmonetAdMap.getInstance().setBannerBid(biddingRequest.getSlotId(), bid);
                biddingRequest.getHeaderBiddingRequestListener().onSuccess(bidRespond);
            }
        });

        // The view and request are stored right after the request is sent, before any bid arrives.
        // Rendering still waits for the bid entry written in the callback.
        AppmonetAdMap.getInstance().setBannerBiddingAd(biddingRequest.getSlotId(), bannerView);
        AppmonetAdMap.getInstance().setBannerBiddingRequest(biddingRequest.getSlotId(), biddingRequest);
    }
}
