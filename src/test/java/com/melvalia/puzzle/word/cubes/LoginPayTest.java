/*
 * Tests MainActivity's login and pay entry points as Unity calls them, checking the messages
 * UnityPlayer collects and the state AloneSdk exposes. Each test starts from a reset AloneSdk, an
 * empty message list and a freshly set-up activity, and InitAloneSDK must run before Login
 * succeeds. login() checks that one call produces exactly the success message built from the
 * activity's resulting loginInfo.
 */
package com.melvalia.puzzle.word.cubes;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.content.Intent;
import com.google.gson.Gson;
import com.tuyoo.alonesdk.AloneApi;
import com.tuyoo.alonesdk.AloneSdk;
import com.tuyoo.alonesdk.internal.data.info.LoginInfo;
import com.unity3d.player.UnityPlayer;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Login and pay: MainActivity driven as Unity drives it, against the login/pay stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginPayTest {
    /**
     * UnityPlayer's own static list, so msgs.clear() empties the messages the activity has sent.
     */
    private final List<String> msgs = UnityPlayer.messages;
    private ActivityController<MainActivity> ctl;
    private MainActivity act;

    @Before
    public void start() {
        AloneSdk.reset();
        msgs.clear();
        ctl = Robolectric.buildActivity(MainActivity.class).setup();
        act = ctl.get();
    }

    private void init() {
        act.InitAloneSDK("https://login.example/", "false");
    }

    /** Login(type) must answer exactly one onLoginSuccess carrying the activity's LoginInfo. */
    private LoginInfo login(String type) {
        msgs.clear();
        act.Login(type);
        assertEquals(asList(success()), msgs);
        return act.loginInfo;
    }

    private String success() {
        // Built from act.loginInfo at call time, so it must be called after the Login it
        // describes.
        return "Platform.onLoginSuccess(" + new Gson().toJson(act.loginInfo) + ")";
    }

    @Test
    public void initStartsTheSdk() {
        act.Login("tyGuest");
        assertEquals(asList("Platform.onLoginFailed(socailSDK not initialised)"), msgs);
        init();
        // By this assertion, InitAloneSDK on the already resumed activity passes onResume before
        // onCreate to the SDK's injector.
        assertEquals(asList("onResume", "onCreate"), AloneSdk.getActInjector().events);
        login("tyGuest");
    }

    @Test
    public void guestLoginThenByStoredToken() {
        init();
        LoginInfo first = login("tyGuest");
        assertEquals("tyGuest", first.loginType);
        // The second guest login comes from stored login data, so user id and token repeat.
        LoginInfo again = login("tyGuest");
        assertEquals(first.userId, again.userId);
        assertEquals(first.token, again.token);
    }

    @Test
    public void facebookBindsToGuestAndLogsOut() {
        init();
        act.Login("facebook");
        assertEquals(asList("Platform.onLoginFailed(socail no Guest login)"), msgs);
        String guest = login("tyGuest").userId;
        LoginInfo fb = login("facebook");
        assertEquals(guest, fb.userId);
        assertEquals("facebook", fb.loginType);
        act.LogOutSocail("facebook");
        assertNull(AloneSdk.getAloneApi().loginData);
        // After logout clears loginData, a facebook login still resolves to the guest's user.
        assertEquals(guest, login("facebook").userId);
    }

    @Test
    public void payIsUnpaidUnlessTheTestPays() {
        init();
        act.Pay("0.99", "1", "gems", "Gems", "10001", "game", "google", "order-1");
        AloneSdk.getAloneApi().setPaidForTest(true);
        act.Pay("0.99", "1", "gems", "Gems", "10001", "game", "google", "order-2");
        // Each callback is a status digit followed by text: 6 with "not paid" for the unpaid
        // order, 1 with the order id once the test marks payments paid.
        assertEquals(asList("PayManager.OnPayCallback(6not paid)", "PayManager.OnPayCallback(1order-2)"), msgs);
    }

    @Test
    public void lifecycleReachesTheSdk() {
        init();
        ctl.pause().stop().restart().resume().newIntent(new Intent());
        act.onActivityResult(1, 2, null);
        act.onBackPressed();
        ctl.destroy();
        assertEquals(asList("onResume", "onCreate", "onPause", "onStop", "onRestart", "onResume",
                "onNewIntent", "onResult", "onBackPressed", "onDestroy"), AloneSdk.getActInjector().events);
    }

    @Test
    public void storedLoginBranches() {
        init();
        String id = login("tyGuest").userId;
        AloneApi api = AloneSdk.getAloneApi();
        // Another type's token is not tried: one message only.
        api.loginData = "{\"loginType\":\"facebook\",\"Token\":\"stale\"}";
        assertEquals(id, login("tyGuest").userId);
        // A stored token of the requested type is tried first: its failure is reported, then a
        // fresh login succeeds for the same user.
        api.loginData = "{\"loginType\":\"tyGuest\",\"Token\":\"stale\"}";
        msgs.clear();
        act.Login("tyGuest");
        assertEquals(asList("Platform.onLoginFailed(invalid token)", success()), msgs);
        assertEquals(id, act.loginInfo.userId);
        // Unparseable stored data gives no failure message, only the success.
        api.loginData = "{broken";
        assertEquals(id, login("tyGuest").userId);
    }
}
