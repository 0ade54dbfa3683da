/*
 * Robolectric tests of the AppMonet bidder's banner, interstitial, native and ad-server paths
 * against a BackendServer whose auction answers from its JSON data. setUp gives each test a fresh
 * server, points bidder.auction.url at it before AppMonet.init, and builds a plain Activity to
 * host ads; tearDown stops the server. Listeners push plain strings or AppMonetErrorCode values
 * onto events, so assertions compare the ordered callback history. await runs the main looper in
 * short steps until a condition holds, letting asynchronous bid requests complete.
 */
package com.solberen.bidder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BidderTest {
    /**
     * Ad unit with demand in the server's data; by these tests its best bid has cpm 1.25 and
     * renders as "Banner ad".
     */
    private static final String BANNER = "appmonet-banner-059";
    private backend.BackendServer server;
    private Activity activity;
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = backend.BackendServer.start();
        // Each test's server has a new port, so the property is set again before every
        // AppMonet.init.
        System.setProperty("bidder.auction.url", server.url());
        AppMonet.init(RuntimeEnvironment.getApplication(),
                new AppMonetConfiguration.Builder().applicationId("appmonet-app").build());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of idle plus a 10 ms sleep, about five seconds; a condition still
        // false then fails the test through assertTrue instead of hanging.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(View layout) {
        // Expects a layout whose first child is an AdView and returns that view's trimmed text.
        return ((AdView) ((ViewGroup) layout).getChildAt(0)).getText().toString().trim();
    }

    private AppMonetView banner(String adUnitId) {
        AppMonetView view = new AppMonetView(activity);
        view.setAdUnitId(adUnitId);
        view.setAdSize(new AppMonetAdSize(320, 50));
        view.setBannerAdListener(new AppMonetView.BannerAdListener() {
            public void onBannerLoaded(AppMonetView v) { events.add("loaded"); }
            public void onBannerFailed(AppMonetView v, AppMonetErrorCode code) { events.add(code); }
            public void onBannerClicked(AppMonetView v) { events.add("clicked"); }
        });
        // Attached as the content view so the banner sits in the activity's view tree.
        activity.setContentView(view);
        return view;
    }

    private AppMonetInterstitial interstitial(String adUnitId) {
        AppMonetInterstitial ad = new AppMonetInterstitial(activity, adUnitId);
        ad.setInterstitialAdListener(new AppMonetInterstitial.InterstitialAdListener() {
            public void onInterstitialLoaded(AppMonetInterstitial i) { events.add("loaded"); }
            public void onInterstitialFailed(AppMonetInterstitial i, AppMonetErrorCode code) { events.add(code); }
            public void onInterstitialShown(AppMonetInterstitial i) { events.add("shown"); }
            public void onInterstitialClicked(AppMonetInterstitial i) { events.add("clicked"); }
            public void onInterstitialDismissed(AppMonetInterstitial i) { events.add("dismissed"); }
        });
        return ad;
    }

    @Test
    public void loadAdShowsBestBidReportsClicksRefreshesAndStopsOnDestroy() throws Exception {
        AppMonetView view = banner(BANNER);
        view.loadAd();
        await(() -> events.contains("loaded"));
        View first = view.getChildAt(0);
        assertTrue(first instanceof AppMonetViewLayout);
        assertEquals("Banner ad", text(first));
        ((ViewGroup) first).getChildAt(0).performClick();
        assertEquals(List.of("loaded", "clicked"), events);

        // The shown banner asked for the next bid; after the refresh interval it is swapped in.
        BidManager bids = SdkManager.get().bidManager;
        await(() -> bids.getBestBid(BANNER) != null);
        // idleFor moves the main looper's clock 30 seconds ahead and runs every task due by then,
        // which must include the refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(List.of("loaded", "clicked", "loaded"), events);
        assertEquals(1, view.getChildCount());
        assertNotSame(first, view.getChildAt(0));
        // The replaced layout is destroyed, not just detached.
        assertEquals(AdView.AdViewState.AD_DESTROYED, ((AppMonetViewLayout) first).getAdViewState());

        await(() -> bids.getBestBid(BANNER) != null);
        BidResponse next = bids.getBestBid(BANNER);
        view.destroy();
        // After destroy, 90 more seconds bring no refresh: no child, no new event, and the next
        // bid stays unconsumed in the store.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        assertEquals(0, view.getChildCount());
        assertEquals(3, events.size());
        assertFalse(next.consumed);
    }

    @Test
    public void requestAdsHandsBidBackUnrenderedAndRenderFindsTheBidById() throws Exception {
        AppMonetView view = banner(BANNER);
        List<MonetBid> monetBids = new ArrayList<>();
        view.requestAds(monetBids::add);
        await(() -> !monetBids.isEmpty());
        // requestAds only reports the best bid's cpm: nothing is added to the view and no listener
        // fires.
        assertEquals("1.25", monetBids.get(0).getCpm());
        assertEquals(0, view.getChildCount());
        assertTrue(events.isEmpty());

        // A stored bid below the best one is rendered when it is the one named.
        SdkManager m = SdkManager.get();
        m.auctionManager.requestBid(BANNER, 2, new AdSize(320, 50), AdType.BANNER, 0.0, null);
        await(() -> m.bidManager.getBidsForAdUnit(BANNER, 0.0).size() == 3);
        BidResponse low = m.bidManager.getBidsForAdUnit(BANNER, 0.0).get(2);
        // render looks the bid up by low.id rather than by price, so this lower bid is shown and
        // marked consumed.
        view.render(new MonetBid("0.5", low.id));
        await(() -> events.contains("loaded"));
        assertEquals("Second banner ad", text(view.getChildAt(0)));
        assertTrue(low.consumed);
    }

    @Test
    public void bannerWithoutBidIsNoFill() throws Exception {
        // The server has no demand for this unit, so its auction returns an empty bids array and
        // the banner fails with NETWORK_NO_FILL alone.
        banner("appmonet-none").loadAd();
        await(() -> !events.isEmpty());
        assertEquals(List.of(AppMonetErrorCode.NETWORK_NO_FILL), events);
    }

    @Test
    public void interstitialLoadsShowsReportsClickAndDismiss() throws Exception {
        AppMonetInterstitial ad = interstitial("appmonet-interstitial-110");
        ad.load();
        await(ad::isReady);
        ad.show();
        // Showing uses up the loaded ad, so isReady turns false at once.
        assertFalse(ad.isReady());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup frame = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Interstitial ad", text(frame.getChildAt(0)));
        ((ViewGroup) frame.getChildAt(0)).getChildAt(0).performClick();
        frame.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("loaded", "shown", "clicked", "dismissed"), events);
    }

    @Test
    public void interstitialFailureCodes() throws Exception {
        AppMonetInterstitial ad = interstitial("appmonet-none");
        ad.load();
        // show with nothing loaded reports INTERNAL_ERROR; by the asserted order it arrives before
        // the load's NETWORK_NO_FILL.
        ad.show();
        await(() -> events.size() == 2);
        CustomEventInterstitialAdapter adapter = new CustomEventInterstitialAdapter(ad, new HashMap<>(), null);
        adapter.setListener(ad);
        // An adapter failure without a code reaches the interstitial, acting as its listener, as
        // UNSPECIFIED.
        adapter.onInterstitialFailed(null);
        assertEquals(List.of(AppMonetErrorCode.INTERNAL_ERROR, AppMonetErrorCode.NETWORK_NO_FILL,
                AppMonetErrorCode.UNSPECIFIED), events);
        assertFalse(ad.isReady());
    }

    @Test
    public void nativeAdComesFromCachedBidWithImpressionAndClicks() throws Exception {
        CustomEventNative.CustomEventNativeListener listener = new CustomEventNative.CustomEventNativeListener() {
            public void onNativeAdLoaded(BaseNativeAd nativeAd) { events.add(nativeAd); }
            public void onNativeAdFailed(AppMonetErrorCode code) { events.add(code); }
        };
        CustomEventNativeAdapter adapter = new CustomEventNativeAdapter();
        // Without a tagId the load fails with INTERNAL_ERROR; with one but no cached bid it fails
        // with NETWORK_NO_FILL, both before any await.
        adapter.loadAd(activity, Map.of(), listener);
        adapter.loadAd(activity, Map.of("tagId", "appmonet-native"), listener);
        assertEquals(List.of(AppMonetErrorCode.INTERNAL_ERROR, AppMonetErrorCode.NETWORK_NO_FILL), events);

        // The failed load asked for bids; the next load renders the cached one.
        await(() -> SdkManager.get().bidManager.getBestBid("appmonet-native") != null);
        adapter.loadAd(activity, Map.of("tagId", "appmonet-native"), listener);
        // The third event is the rendered ad: with a cached bid the load succeeds synchronously.
        AppMonetNativeAd ad = (AppMonetNativeAd) events.get(2);
        assertEquals("Native ad", text(ad.view));
        assertEquals("Native title", ad.nativeExtras.get("title"));
        events.clear();
        ad.setNativeEventListener(new BaseNativeAd.NativeEventListener() {
            public void onAdClicked() { events.add("clicked"); }
            public void onAdImpression() { events.add("impression"); }
        });
        View shown = new View(activity);
        // prepare reports the impression; afterwards both the prepared view and the ad's own first
        // child report clicks.
        ad.prepare(shown);
        shown.performClick();
        ((ViewGroup) ad.view).getChildAt(0).performClick();
        assertEquals(List.of("impression", "clicked", "clicked"), events);
    }

    @Test
    public void bidderAttachesBestBidOrHandsRequestBackWithNoFill() throws Exception {
        SdkManager m = SdkManager.get();
        AdServerAdRequest request = new AdServerAdRequest(Map.of("page", "home"));
        // On a bid, the callback gets a request that keeps the original targeting, adds monet_cpm
        // and monet_id, and marks the named bid consumed.
        m.addBids(new AdServerAdView(BANNER, AdServerWrapper.Type.DEFAULT), request, 5000, events::add);
        await(() -> events.size() == 1);
        AdServerAdRequest withBid = (AdServerAdRequest) events.get(0);
        assertEquals("home", withBid.targeting.get("page"));
        assertEquals("1.25", withBid.targeting.get("monet_cpm"));
        assertTrue(m.bidManager.getBidById(withBid.targeting.get("monet_id")).consumed);

        // Without a bid the very same request object comes back, and the event tracker logs
        // addbids_nofill for the unit.
        m.addBids(new AdServerAdView("appmonet-none", AdServerWrapper.Type.DEFAULT), request, 5000, events::add);
        await(() -> events.size() == 2);
        assertSame(request, events.get(1));
        assertTrue(m.eventTracker.events.toString().contains("appmonet-none addbids_nofill"));
    }
}
