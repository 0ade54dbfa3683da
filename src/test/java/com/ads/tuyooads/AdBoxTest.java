/*
 * Drives the ad SDK end to end under Robolectric: init against a local backend server, header
 * bidding across configured channels, the random-test gate, and the Helium adapter's bid, load and
 * show rules. Every internal listener that the code under test calls is a single dynamic proxy,
 * which appends a short text for each call to a shared event list. expect idles the main looper,
 * compares the list with the expected strings in order, then clears it. Each test is therefore a
 * run of actions, each followed by the exact callbacks those actions must produce.
 */
package com.ads.tuyooads;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import backend.BackendServer;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.config.SdkConfig;
import com.ads.tuyooads.channel.interstitial.InterstitialAd;
import com.ads.tuyooads.channel.reward.RewardedVideo;
import com.ads.tuyooads.listener.*;
import com.ads.tuyooads.model.AdBoxAd;
import com.ads.tuyooads.model.BiddingRequest;
import com.ads.tuyooads.model.BiddingResponsed;
import com.ads.tuyooads.third.Helium;
import com.ads.tuyooads.third.Probe;
import com.ads.tuyooads.thirdSDK.ThirdSDKManager;
import com.ads.tuyooads.utils.ADBoxRandomTest;
import com.chartboost.heliumsdk.HeliumSdk;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdBoxTest {
    private final List<String> events = new ArrayList<>();
    /**
     * The activity is built and set up per test instance; the controller is kept so the first test
     * can drive it to destroy.
     */
    private final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
    private final Activity activity = controller.get();
    private final AdConfig cfg = new AdConfig.Builder().build();

    /** Records each call as its name with the codes, prices and tokens it carries. */
    private final Object rec = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{InitListener.class,
            InternalInterstitialListener.class, InternalRewardedVideosListener.class, InternalBannerListener.class,
            InternalSplashListener.class, InternalNativeFeedListener.class, BiddingRequest.HeaderBiddingRequestListener.class},
            (p, m, args) -> {
                // Dropping "onInternal" turns onInternalInterstitialLoadSuccess into
                // InterstitialLoadSuccess; names without that prefix, such as onSuccess or
                // onInitializationFailed, stay whole.
                StringBuilder s = new StringBuilder(m.getName().replace("onInternal", ""));
                for (Object a : args == null ? new Object[0] : args) {
                    // Only Integer and BiddingResponsed arguments are recorded, so events stay
                    // free of activities and strings and compare exactly. A winning bid reads as
                    // its price then its token, for example "onSuccess 1.0 hi".
                    if (a instanceof Integer) s.append(' ').append(a);
                    if (a instanceof BiddingResponsed) s.append(' ').append(((BiddingResponsed) a).getBiddingPrice())
                            .append(' ').append(((BiddingResponsed) a).getBiddingToken());
                }
                events.add(s.toString());
                // equals is answered by identity and hashCode by zero, so the proxy behaves as a
                // map key or list member; every other call returns null, as the void listener
                // methods need.
                return m.getName().equals("equals") ? p == args[0] : m.getName().equals("hashCode") ? 0 : null;
            });

    private static void idle() {
        // Runs the tasks queued on the paused main looper, so posted callbacks are recorded before
        // the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void expect(String... expected) {
        idle();
        assertEquals(asList(expected), events);
        events.clear();
    }

    /** TYAdSdk.init as the app calls it; waits (bounded) for the background config fetch. */
    private void init(String url) throws InterruptedException {
        TYAdSdk.getInstance().init(activity, new SdkConfig.Builder().withAdboxServerUrl(url).build(), (InitListener) rec);
        // Polls at most 500 times at 10 ms, about five seconds, and stops at the first recorded
        // event, because the config fetch finishes in the background.
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /** The core's part of init with a given AdBox config. */
    private void core(String config) throws Exception {
        // A null config is passed through as a null JSONObject, which randomTestGate uses to reach
        // the state with no config.
        ThirdSDKManager.getInstance().init(activity, config == null ? null : new JSONObject(config), false, (InitListener) rec);
    }

    private void bid(Helium helium, String type, String slot) {
        // The proxy is both the request's listener and its header-bidding listener, so the bid
        // outcome is recorded as onSuccess or onFailed.
        helium.biddingRequest(new BiddingRequest(type, slot, activity, 0, 0, rec, (BiddingRequest.HeaderBiddingRequestListener) rec));
    }

    private InterstitialAd interstitial(String unit) {
        InterstitialAd ad = new InterstitialAd(activity);
        ad.setADListener(new InterstitialListener() {
            public void onInterstitialLoaded() { events.add("loaded"); }
            public void onInterstitialFailed(String error, int errorCode) { events.add("failed " + errorCode); }
            public void onInterstitialShown() { events.add("shown"); }
            public void onInterstitialClosed() { events.add("closed"); }
        });
        // The listener is set before loadAd, so no load callback can be missed.
        ad.loadAd(new AdConfig.Builder().withUnitId(unit).build());
        return ad;
    }

    private RewardedVideo rewarded(String unit) {
        RewardedVideo ad = new RewardedVideo(activity);
        // This map comes back in the completed payload, alongside the user id, as the first test
        // checks.
        ad.setExtraRewardInfo(Collections.singletonMap("k", "v"));
        ad.setADListener(new RewardedVideosListener() {
            public void onRewardedVideoLoadSuccess() { }
            public void onRewardedVideoLoadSuccess(AdBoxAd ad) { events.add("loaded " + ad.getSlotId()); }
            public void onRewardedVideoLoadFailure(String error, int errorCode) { events.add("failed " + errorCode); }
            public void onRewardedVideoStarted() { events.add("started"); }
            public void onRewardedVideoCompleted(String values) { events.add("completed " + values); }
            public void onRewardedVideoClosed() { events.add("closed"); }
        });
        ad.loadAd(new AdConfig.Builder().withUnitId(unit).build());
        return ad;
    }

    /** Init from the stand-in server, then interstitial and rewarded video through Helium. */
    @Test
    public void initThenInterstitialAndRewardedVideo() throws Exception {
        BackendServer server = BackendServer.start();
        try {
            // A path the server does not serve makes init fail; the second init, with the proper
            // url, then succeeds.
            init(server.url() + "none/");
            expect("onInitializationFailed");
            init(server.url());
            expect("onInitializationSuccess");
        } finally {
            // The server is stopped before any ad loads, so the loads below depend only on the
            // config already fetched.
            server.stop();
        }
        // The user id set here appears in the reward payload checked below.
        TYAdSdk.getInstance().setUserId("u7");
        InterstitialAd interstitial = interstitial("interstitial:110");
        expect("loaded");
        interstitial.showAd();
        expect("shown", "closed");
        RewardedVideo video = rewarded("rewardedVideo:196");
        // The loaded event names the Helium slot that the fetched config maps to this unit.
        expect("loaded helium-rewarded-196");
        video.showAd();
        expect("started", "completed {\"userId\":\"u7\",\"extraRewardInfo\":{\"k\":\"v\"}}", "closed");
        // The activity's lifecycle reaches the adapters: destroying it ends the Helium session.
        controller.pause().stop().destroy();
        assertFalse(HeliumSdk.isStarted());
    }

    /** Highest bid wins; with no bid each channel's load is tried in order; an unknown unit fails. */
    @Test
    public void headerBidding() throws Exception {
        // Probe.loads is static and accumulates across tests, so it is cleared before its final
        // check.
        Probe.loads.clear();
        // Per the expectations below: on unit 1 the slot bidding 2.5 beats 1.5 and is the only one
        // loaded. On unit 2 no slot wins a bid, so loads run in list order: x fails, NOPE adds
        // nothing to Probe.loads, and y loads. Unit 3's lone x fails with code 2.
        core("{channels:{PROBE:{},NOPE:{}},units:{'rewardedVideo:1':[{channel:PROBE,slotId:'1.5'},"
                + "{channel:PROBE,slotId:'2.5'},{channel:NOPE,slotId:'9'}],'rewardedVideo:2':[{channel:PROBE,slotId:x},"
                + "{channel:NOPE,slotId:n},{channel:PROBE,slotId:y}],'rewardedVideo:3':[{channel:PROBE,slotId:x}]}}");
        expect("onInitializationSuccess");
        rewarded("rewardedVideo:1");
        expect("loaded 2.5");
        rewarded("rewardedVideo:2");
        expect("loaded y");
        rewarded("rewardedVideo:3");
        expect("failed 2");
        rewarded("rewardedVideo:none");
        // A unit missing from the config fails with 100001 before any channel loads, so
        // Probe.loads ends with unit 3's x.
        expect("failed 100001");
        assertEquals(asList("2.5", "x", "y", "x"), Probe.loads);
    }

    /** The random-test gate: timeout before a config, error at rate 1 (every channel fails), else normal. */
    @Test
    public void randomTestGate() throws Exception {
        // Records which branch the gate takes, so each config in this test can be matched to its
        // outcome.
        ADBoxRandomTest.ADBoxRandomTestListener gate = new ADBoxRandomTest.ADBoxRandomTestListener() {
            public void onNormal() { events.add("normal"); }
            public void onError() { events.add("error"); }
            public void onTimeout() { events.add("timeout"); }
        };
        core(null);
        ADBoxRandomTest.randomTest(gate);
        expect("timeout", "onInitializationFailed");
        // With rate 1 the error branch is taken on every run, so this check is deterministic.
        core("{randomTestRate:1,channels:{HELIUM:{appId:a,appKey:k}}}");
        ADBoxRandomTest.randomTest(gate);
        expect("error", "onInitializationFailed");
        // With rate 0 the normal branch is taken; with no channels at all, init still fails.
        core("{randomTestRate:0,channels:{}}");
        ADBoxRandomTest.randomTest(gate);
        expect("normal", "onInitializationFailed");
    }

    private Helium helium() throws Exception {
        core("{channels:{HELIUM:{appId:a,appKey:k}}}");
        expect("onInitializationSuccess");
        // Each call reruns the core init, which heliumRules uses to start Helium again after the
        // activity is destroyed.
        return (Helium) ThirdSDKManager.getInstance().getAdapter("HELIUM");
    }

    /** Helium bids, loads (at once when cached, else on didCache) and shows. */
    @Test
    public void heliumBidLoadShow() throws Exception {
        Helium helium = helium();
        bid(helium, "interstitial", "hi");
        // Idling lets the bid finish, so the load below finds the ad already cached and succeeds
        // at once.
        idle();
        helium.interstitialLoad(activity, cfg, "hi", (InternalInterstitialListener) rec);
        helium.interstitialShow();
        expect("onSuccess 1.0 hi", "InterstitialLoadSuccess", "InterstitialDisplayStarted", "InterstitialClosed");
        bid(helium, "rewardedVideo", "hr");
        // Running a single task delivers the bid result but leaves the cache step queued. The load
        // must then wait for didCache, and the "cached:" marker shows its success arrives only at
        // the next idle.
        shadowOf(Looper.getMainLooper()).runOneTask();
        helium.rewardedVideoLoad(activity, cfg, "hr", (InternalRewardedVideosListener) rec);
        events.add("cached:");
        idle();
        helium.rewardedVideoShow();
        expect("onSuccess 1.0 hr", "cached:", "RewardedVideoLoadSuccess", "RewardedVideoDisplayStarted",
                "RewardedVideoDisplayCompleted", "RewardedVideoRewarded", "RewardedVideoClosed");
    }

    /** Helium's rules: replayed bids, playing slots, cache failures, missing bids, not ready, other types. */
    @Test
    public void heliumRules() throws Exception {
        Helium helium = helium();
        bid(helium, "interstitial", "i");
        bid(helium, "rewardedVideo", "r");
        idle();
        // The first winning bids are cleared; the checks below concern bids repeated for slots
        // that already hold one.
        events.clear();
        // A repeated bid for a cached slot succeeds again. A bid made once the slot's show has
        // started fails: 1900002 for interstitial, 1900007 for rewarded video. The display events
        // are recorded last, after the looper is idled.
        bid(helium, "interstitial", "i");
        helium.interstitialLoad(activity, cfg, "i", (InternalInterstitialListener) rec);
        helium.interstitialShow();
        bid(helium, "interstitial", "i");
        bid(helium, "rewardedVideo", "r");
        helium.rewardedVideoLoad(activity, cfg, "r", (InternalRewardedVideosListener) rec);
        helium.rewardedVideoShow();
        bid(helium, "rewardedVideo", "r");
        expect("onSuccess 1.0 i", "InterstitialLoadSuccess", "onFailed 1900002", "onSuccess 1.0 r",
                "RewardedVideoLoadSuccess", "onFailed 1900007", "InterstitialDisplayStarted", "InterstitialClosed",
                "RewardedVideoDisplayStarted", "RewardedVideoDisplayCompleted", "RewardedVideoRewarded", "RewardedVideoClosed");
        // Shows with nothing loaded, loads for units never bid, a banner bid, and banner, splash
        // and native loads each fail, with the codes listed in order.
        helium.interstitialShow();
        helium.rewardedVideoShow();
        helium.interstitialLoad(activity, cfg, "none", (InternalInterstitialListener) rec);
        helium.rewardedVideoLoad(activity, cfg, "none", (InternalRewardedVideosListener) rec);
        bid(helium, "banner", "b");
        helium.bannerLoad(activity, cfg, "b", (InternalBannerListener) rec);
        helium.splashLoad(activity, cfg, "s", (InternalSplashListener) rec);
        helium.nativeFeedLoad(activity, cfg, "n", (InternalNativeFeedListener) rec);
        expect("InterstitialDisplayError 1900005", "RewardedVideoDisplayError 1900010", "InterstitialLoadFailure 1900003",
                "RewardedVideoLoadFailure 1900008", "onFailed 1900012", "BannerLoadFailure 100037", "SplashError 100037",
                "NativeFeedLoadFailure 100037");
        // A show that fails (the SDK has ended) frees both slots for their next bids.
        bid(helium, "interstitial", "f");
        bid(helium, "rewardedVideo", "g");
        idle();
        helium.interstitialLoad(activity, cfg, "f", (InternalInterstitialListener) rec);
        helium.rewardedVideoLoad(activity, cfg, "g", (InternalRewardedVideosListener) rec);
        // Destroying the activity ends the Helium session, so both shows fail, with 1900004 and
        // 1900009. The fresh bids for f and g after a restart then succeed, which shows both slots
        // were freed.
        helium.onActivityDestory(activity);
        helium.interstitialShow();
        helium.rewardedVideoShow();
        expect("onSuccess 1.0 f", "onSuccess 1.0 g", "InterstitialLoadSuccess", "RewardedVideoLoadSuccess",
                "InterstitialDisplayError 1900004", "RewardedVideoDisplayError 1900009");
        helium = helium();
        bid(helium, "interstitial", "f");
        bid(helium, "rewardedVideo", "g");
        expect("onSuccess 1.0 f", "onSuccess 1.0 g");
        // The SDK ends between the winning bid and the cache: a load failure; then no bid at all.
        bid(helium, "interstitial", "c");
        // One task delivers the winning bid for c; ending the SDK before its cache step yields a
        // load failure, 1900002. The later bids d and e then fail with 1900002 and 1900007.
        shadowOf(Looper.getMainLooper()).runOneTask();
        helium.onActivityDestory(activity);
        idle();
        bid(helium, "interstitial", "d");
        bid(helium, "rewardedVideo", "e");
        expect("onSuccess 1.0 c", "InterstitialLoadFailure 1900002", "onFailed 1900002", "onFailed 1900007");
    }
}
