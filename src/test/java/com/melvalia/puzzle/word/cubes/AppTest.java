/*
 * Drives MainActivity through the public methods Unity calls and reads the replies from
 * UnityPlayer.messages, against a BackendServer set as both the GA and the bidder auction URL.
 * start resets AloneSdk and the message list, then builds the activity so each test starts fresh.
 * await pumps the main looper for up to 10 s until a condition holds. The tests cover the splash
 * and banner container layout, GA reports after login, printed Unity calls, AdBox init failure,
 * and banner, interstitial and rewarded playback.
 */
package com.melvalia.puzzle.word.cubes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import backend.BackendServer;
import com.tuyoo.alonesdk.AloneSdk;
import com.unity3d.player.UnityPlayer;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Splash, GA report, AdBox and Unity calls: MainActivity driven as Unity drives it, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Aliases the static message list, so clearing it in start also clears what earlier tests
     * left.
     */
    private final List<String> msgs = UnityPlayer.messages;
    private BackendServer server;
    private MainActivity act;

    @Before
    public void start() throws Exception {
        AloneSdk.reset();
        msgs.clear();
        server = BackendServer.start();
        System.setProperty("ga.base.url", server.url());
        System.setProperty("bidder.auction.url", server.url());
        // Built only after the properties are set, so the activity's SDKs read the server's URL.
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stop() {
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of idling the main looper and sleeping 100 ms before the final
        // assertion.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void splashAndHiddenBannerContainer() {
        ViewGroup content = act.findViewById(android.R.id.content);
        UnityPlayer player = (UnityPlayer) content.getChildAt(0);
        ImageView splash = (ImageView) player.getChildAt(0);
        // A width of 360 shows the splash bitmap was actually decoded into the image view.
        assertEquals(360, ((BitmapDrawable) splash.getDrawable()).getBitmap().getWidth());
        assertSame(content, act.frameLayout.getParent());
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM,
                ((FrameLayout.LayoutParams) act.frameLayout.getLayoutParams()).gravity);
        assertEquals(View.GONE, act.frameLayout.getVisibility());
        act.hideSplash();
        // hideSplash removes the splash, leaving the player with no children.
        assertEquals(0, player.getChildCount());
    }

    @Test
    public void gaReportReachesTheCollectorWithTheUserId() throws Exception {
        act.InitAloneSDK(server.url(), "false");
        act.Login("tyGuest");
        act.GAReport("level_up", "{\"level\":3}");
        // Malformed properties JSON must not produce a second event at the collector.
        act.GAReport("broken", "{level");
        await(() -> server.gaEvents.size() == 1);
        // The extra half second gives a late second event time to arrive before the count is
        // checked.
        Thread.sleep(500);
        assertEquals(1, server.gaEvents.size());
        JSONObject event = new JSONObject(server.gaEvents.get(0));
        assertEquals("level_up", event.getString("event"));
        // The uploaded user id comes from the login made above.
        assertEquals(act.loginInfo.userId, event.getString("user_id"));
        assertEquals("3", event.getJSONObject("properties").getString("level"));
    }

    @Test
    public void callUnityMethodPrintsTheCall() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            act.callUnityMethod("OnReady", "1");
            // A null parameter prints empty parentheses, as the expected output shows.
            act.callUnityMethod("OnQuit", null);
        } finally {
            System.setOut(out);
        }
        assertEquals("Call Unity Method: OnReady(1)\nCall Unity Method: OnQuit()\n", printed.toString());
    }

    @Test
    public void initAdBoxFailsWithoutConfig() throws Exception {
        // The "missing/" path has no config on the server, so AdBox reports init failure to Unity.
        act.initAdBox(server.url() + "missing/", "false");
        await(() -> msgs.contains("AdManager.onInitializationFailed()"));
    }

    @Test
    public void bannerLoadsIntoTheBottomContainerScaledShownAndHidden() throws Exception {
        act.initAdBox(server.url(), "true");
        await(() -> msgs.contains("AdManager.onInitializationSuccess()"));
        act.LoadBanner();
        await(() -> msgs.contains("AdManager.onBannerLoaded()"));
        act.ShowBanner(100);
        shadowOf(Looper.getMainLooper()).idle();
        act.ShowBanner(20); // the banner has its size once the shown container laid it out
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, act.frameLayout.getVisibility());
        assertSame(act.bannerView, act.frameLayout.getChildAt(0));
        // The scale is the requested height over the banner's height; a banner 50 px high shown at
        // 20 gives 0.4.
        assertEquals(20f / act.bannerView.getHeight(), act.bannerView.getScaleY(), 0.001f);
        View ad = act.bannerView;
        // Descends through first children to the innermost view, which takes the click.
        while (ad instanceof ViewGroup) {
            ad = ((ViewGroup) ad).getChildAt(0);
        }
        ad.performClick();
        await(() -> msgs.contains("AdManager.onBannerClicked()"));
        act.HideBanner();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, act.frameLayout.getVisibility());
    }

    @Test
    public void interstitialAndRewardedVideoPlayThrough() throws Exception {
        act.initAdBox(server.url(), "true");
        await(() -> msgs.contains("AdManager.onInitializationSuccess()"));
        act.SetAdBoxUserId("u7");
        act.LoadInterstitialAd();
        await(() -> msgs.contains("AdManager.onInterstitialLoaded()"));
        act.ShowInsterstitialAd();
        await(() -> msgs.contains("AdManager.onInterstitialClosed()"));
        act.LoadRewardedVideo();
        await(() -> msgs.contains("AdManager.onRewardedVideoLoadSuccess()"));
        // Cleared so that index 0 below is the first message of the rewarded show.
        msgs.clear();
        act.ShowRewardedVideo();
        await(() -> msgs.contains("AdManager.onRewardedVideoClosed()"));
        assertEquals("AdManager.onRewardedVideoStarted()", msgs.get(0));
        // The completion message carries the user id set by SetAdBoxUserId together with the extra
        // reward info.
        assertEquals("AdManager.onRewardedVideoCompleted({\"userId\":\"u7\",\"extraRewardInfo\":"
                + "{\"rewardKey_1\":\"rewardValue_1\",\"rewardKey_2\":\"rewardValue_2\"}})", msgs.get(1));
    }
}
