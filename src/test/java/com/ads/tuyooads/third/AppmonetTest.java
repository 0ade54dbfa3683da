/*
 * Tests the Appmonet adapter that ThirdSDKManager holds after TYAdSdk initialises against a local
 * BackendServer, whose URL is also set as the bidder auction property. One dynamic proxy
 * implements every listener interface and turns each callback into a string made of the method
 * name plus any integer codes and bid prices. It appends that string to a shared events list. Each
 * test drives the adapter and then calls expect, which pumps the main looper until enough events
 * arrive, compares them in order and clears the list. Because AppmonetAdMap and ThirdSDKManager
 * are singletons, some tests reset shared state first or last.
 */
package com.ads.tuyooads.third;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import backend.BackendServer;
import com.ads.tuyooads.TYAdSdk;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.config.ProviderConfig;
import com.ads.tuyooads.channel.config.SdkConfig;
import com.ads.tuyooads.listener.*;
import com.ads.tuyooads.model.BiddingRequest;
import com.ads.tuyooads.model.BiddingResponsed;
import com.ads.tuyooads.thirdSDK.ThirdSDKManager;
import com.solberen.bidder.AppMonetView;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The Appmonet adapter as the AdBox core creates it, against the stand-in auction. */
@RunWith(RobolectricTestRunner.class)
public class AppmonetTest {
    /**
     * Slot id used for both direct and bidding banner loads; a bid stored under it in the
     * singleton AppmonetAdMap can outlive the test that made it.
     */
    private static final String BANNER = "appmonet-banner-059";
    /**
     * Written by the proxy and emptied by each expect, so its order is the order the callbacks
     * ran.
     */
    private final List<String> events = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final AdConfig cfg = new AdConfig.Builder().build();
    private BackendServer server;
    private Appmonet appmonet;
    /**
     * The last View argument any callback carried, such as the banner passed with a load success;
     * each later View overwrites it.
     */
    private View view;

    /** Records each call as its name with the codes and prices it carries; keeps the last view. */
    private final Object rec = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{InitListener.class,
            ThirdSDKManager.HInitListener.class, InternalBannerListener.class, InternalInterstitialListener.class,
            InternalRewardedVideosListener.class, InternalSplashListener.class, InternalNativeFeedListener.class,
            BiddingRequest.HeaderBiddingRequestListener.class}, (p, m, args) -> {
                // Stripping the prefix turns onInternalBannerLoadSuccess into "BannerLoadSuccess",
                // while names without it, like onSuccess, stay whole.
                StringBuilder s = new StringBuilder(m.getName().replace("onInternal", ""));
                // args is null for methods without parameters, so an empty array keeps the loop
                // from throwing.
                for (Object a : args == null ? new Object[0] : args) {
                    // Only Integer arguments are recorded and strings are skipped, so a failure
                    // carrying a message and the code 2300010 is logged as "onFailed 2300010".
                    if (a instanceof Integer) s.append(' ').append(a);
                    if (a instanceof BiddingResponsed) s.append(' ').append(((BiddingResponsed) a).getBiddingPrice());
                    if (a instanceof View) view = (View) a;
                }
                events.add(s.toString());
                // Object methods called on the proxy also arrive here: equals compares identity
                // and hashCode is 0, while every other call returns null, which suits the void
                // listener methods.
                return m.getName().equals("equals") ? p == args[0] : m.getName().equals("hashCode") ? 0 : null;
            });

    /** TYAdSdk.init with the stand-in AdBox config; the core creates the adapter. */
    @Before
    public void init() throws Exception {
        // The server must be running first, because its URL feeds both the system property and the
        // SDK config.
        server = BackendServer.start();
        System.setProperty("bidder.auction.url", server.url());
        TYAdSdk.getInstance().init(activity, new SdkConfig.Builder().withAdboxServerUrl(server.url()).build(), (InitListener) rec);
        expect("onInitializationSuccess");
        // The cast relies on the core having created an Appmonet for the "APPMONET" key during the
        // init above.
        appmonet = (Appmonet) ThirdSDKManager.getInstance().getAdapter("APPMONET");
    }

    @After
    public void stop() {
        // Stops the server each init started, so the next test gets a fresh one.
        server.stop();
    }

    /** Waits (bounded) until as many events as expected arrived, then compares them. */
    private void expect(String... expected) throws InterruptedException {
        // Up to 300 rounds of idling and sleeping 10 ms, about 3 s, ending early once the count is
        // reached; callbacks posted to the main thread only run when its looper is idled.
        for (int i = 0; i < 300 && events.size() < expected.length; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle flushes callbacks queued after the count was met, so surplus events fail the
        // comparison instead of leaking into the next expect.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList(expected), events);
        events.clear();
    }

    private void bid(String type, String slot) {
        // The proxy serves as both the ad listener and the header bidding listener, so load and
        // bid outcomes land in the same events list.
        appmonet.biddingRequest(new BiddingRequest(type, slot, activity, 0, 0, rec, (BiddingRequest.HeaderBiddingRequestListener) rec));
    }

    /** Shows through the adapter, clicks the ad in the bidder's dialog, then its close button. */
    private void play(Runnable show) {
        show.run();
        // Takes the latest dialog's content view and its first child as the ad frame; the ad sits
        // first inside the frame's first child, and the close button is the frame's second child.
        ViewGroup frame = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) frame.getChildAt(0)).getChildAt(0).performClick();
        // Clicking the ad before the close button makes the clicked event come before the closed
        // one in the expected order.
        frame.getChildAt(1).performClick();
    }

    @Test
    public void initSucceedsOrFailsWith2300001() throws Exception {
        // The first call has an activity and a true flag, the second a null activity; the expect
        // below shows the first succeeding and the second failing with 2300001.
        appmonet.init(new ProviderConfig(activity, "appmonet-app", "", true), (ThirdSDKManager.HInitListener) rec);
        appmonet.init(new ProviderConfig(null, "appmonet-app", "", false), (ThirdSDKManager.HInitListener) rec);
        expect("onInitializationSuccess", "onInitializationFailed 2300001");
    }

    /** A load with no stored bid renders the best bid into a new AppMonetView; clicks; hide; no demand. */
    @Test
    public void directBannerLoadsClicksHidesOrFailsWith2300002() throws Exception {
        // Without this, a banner bid stored by biddingBannerRendersTheStoredBid would be rendered
        // instead of going through the direct load.
        AppmonetAdMap.getInstance().setBannerBid(BANNER, null); // no bid left by an earlier test
        appmonet.bannerLoad(activity, cfg, BANNER, (InternalBannerListener) rec);
        expect("BannerLoadSuccess");
        // The proxy captured this view from the load success callback.
        AppMonetView banner = (AppMonetView) view;
        ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
        expect("BannerClicked");
        appmonet.bannerHide();
        // bannerHide leaves the banner view with no children.
        assertEquals(0, banner.getChildCount());
        // The slot "appmonet-none" gets no demand, so the direct load fails with 2300002.
        appmonet.bannerLoad(activity, cfg, "appmonet-none", (InternalBannerListener) rec);
        expect("BannerLoadFailure 2300002");
    }

    /** The bid's cpm is the price; bannerLoad renders that bid; no demand fails the bid; re-rendering the spent bid fails. */
    @Test
    public void biddingBannerRendersTheStoredBid() throws Exception {
        // The bid for BANNER is stored in AppmonetAdMap, and its price 1.25 is recorded through
        // getBiddingPrice.
        bid("banner", BANNER);
        expect("onSuccess 1.25");
        appmonet.bannerLoad(activity, cfg, BANNER, (InternalBannerListener) rec);
        expect("BannerLoadSuccess");
        // The loaded view is the very instance the map holds for BANNER, not a new view.
        assertSame(AppmonetAdMap.getInstance().getBannerBiddingAd(BANNER), view);
        assertEquals(1, ((AppMonetView) view).getChildCount());
        bid("banner", "appmonet-none");
        expect("onFailed 2300010");
        // Loading BANNER again after its bid was rendered fails with 2300011, a different code
        // from the direct no-demand failure 2300002.
        appmonet.bannerLoad(activity, cfg, BANNER, (InternalBannerListener) rec);
        expect("BannerLoadFailure 2300011");
        // Bids of the four other ad types for the banner slot each fail with 2300009, giving four
        // events in the order the bids were made.
        for (String type : new String[]{"interstitial", "rewardedVideo", "nativeFeed", "splash"}) {
            bid(type, BANNER);
        }
        expect("onFailed 2300009", "onFailed 2300009", "onFailed 2300009", "onFailed 2300009");
    }

    /** Load, show, click and close; a second show has nothing ready. */
    @Test
    public void interstitialAndRewardedPlayThenAreNotReady() throws Exception {
        appmonet.interstitialLoad(activity, cfg, "appmonet-interstitial-110", (InternalInterstitialListener) rec);
        expect("InterstitialLoadSuccess");
        // play calls interstitialShow, then clicks the ad and the close button in the dialog.
        play(appmonet::interstitialShow);
        expect("InterstitialDisplayStarted", "InterstitialClicked", "InterstitialClosed");
        // Once closed, a second show has nothing ready and fails with 2300007.
        appmonet.interstitialShow();
        expect("InterstitialDisplayError 2300007");
        appmonet.rewardedVideoLoad(activity, cfg, "appmonet-rewarded-196", (InternalRewardedVideosListener) rec);
        expect("RewardedVideoLoadSuccess");
        play(appmonet::rewardedVideoShow);
        // A rewarded video also reports completion and the reward between the click and the close.
        expect("RewardedVideoDisplayStarted", "RewardedVideoClicked", "RewardedVideoDisplayCompleted",
                "RewardedVideoRewarded", "RewardedVideoClosed");
        appmonet.rewardedVideoShow();
        expect("RewardedVideoDisplayError 2300008");
        // Closing dismisses the dialog that play clicked through.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Hiding a rewarded video that is still loading drops it: no load success, show is not ready. */
    @Test
    public void rewardedVideoHideDropsThePendingAd() throws Exception {
        appmonet.rewardedVideoLoad(activity, cfg, "appmonet-rewarded-196", (InternalRewardedVideosListener) rec);
        // Called right after load, before the auction's answer can be delivered to the main
        // thread.
        appmonet.rewardedVideoHide();
        // No expect runs here, so a load success arriving late would stay in events and make the
        // final expect fail.
        for (int i = 0; i < 50; i++) { // time for the auction to answer
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        appmonet.rewardedVideoShow();
        expect("RewardedVideoDisplayError 2300008");
    }

    @Test
    public void splashAndNativeFeedAreNotSupported() throws Exception {
        appmonet.splashLoad(activity, cfg, "s", (InternalSplashListener) rec);
        appmonet.nativeFeedLoad(activity, cfg, "n", (InternalNativeFeedListener) rec);
        // Both unsupported formats fail with the same code, 100037.
        expect("SplashError 100037", "NativeFeedLoadFailure 100037");
    }

    /** At randomTestRate 1 the gate fails init and every load with the Appmonet codes. */
    @Test
    public void randomTestGateCodes() throws Exception {
        // org.json accepts the unquoted keys; this manager init fails with no integer code, so
        // only the bare name is recorded.
        ThirdSDKManager.getInstance().init(activity, new JSONObject("{randomTestRate:1,channels:{APPMONET:{}}}"), false, (InitListener) rec);
        expect("onInitializationFailed");
        // Fetched again so the test drives the adapter the manager holds after this init.
        appmonet = (Appmonet) ThirdSDKManager.getInstance().getAdapter("APPMONET");
        appmonet.init(new ProviderConfig(activity, "a", "", false), (ThirdSDKManager.HInitListener) rec);
        appmonet.bannerLoad(activity, cfg, BANNER, (InternalBannerListener) rec);
        appmonet.interstitialLoad(activity, cfg, "i", (InternalInterstitialListener) rec);
        appmonet.rewardedVideoLoad(activity, cfg, "r", (InternalRewardedVideosListener) rec);
        // Each gated call fails with its own code: init 100011, banner 100012, interstitial 100013
        // and rewarded video 100014.
        expect("onInitializationFailed 100011", "BannerLoadFailure 100012", "InterstitialLoadFailure 100013",
                "RewardedVideoLoadFailure 100014");
        ThirdSDKManager.getInstance().init(activity, null, false, (InitListener) rec); // no gate for later tests
    }
}
