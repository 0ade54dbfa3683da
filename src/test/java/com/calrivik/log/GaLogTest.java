/*
 * Tests the GA logging SDK held by MyApplication.galogsdk against a BackendServer that server()
 * starts and points ga.base.url at; uploaded events arrive in its gaEvents list. Tracked events
 * are cached as rows in DbAdapter and sent by the worker thread that idle pumps. The tests cover
 * the payload, routing by ga_ppt_url, keeping rows while the server or network is down, pausing
 * and resuming the worker, and the cache cap.
 */
package com.calrivik.log;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import backend.BackendServer;
import com.calrivik.log.adapter.DbAdapter;
import com.calrivik.log.builder.ParamsBuilder;
import com.calrivik.log.ebarton.EventType;
import com.calrivik.log.logapi.IGASDK;
import com.melvalia.puzzle.word.cubes.MyApplication;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class GaLogTest {
    /**
     * One SDK instance serves the whole application, so settings such as the user id or the cache
     * cap carry over between tests.
     */
    private final IGASDK ga = MyApplication.galogsdk;
    private BackendServer s;

    private BackendServer server() throws Exception {
        // Kept in s so the @After can stop it; a test that calls server() twice leaves only the
        // latest in s, so it must stop the earlier one itself.
        s = BackendServer.start();
        System.setProperty("ga.base.url", s.url());
        return s;
    }

    @After
    public void stop() {
        s.stop();
    }

    private static ParamsBuilder p(String k, String v) {
        return ParamsBuilder.newInstance().append(k, v);
    }

    /** Lets the GA worker handle what it was sent. */
    private static void idle() {
        // Only the live looper of the worker thread is idled; the main looper and others are left
        // alone.
        for (Looper l : ShadowLooper.getAllLoopers()) {
            if (l.getThread().getName().equals("com.calrivik.log.worker") && l.getThread().isAlive()) {
                shadowOf(l).idle();
            }
        }
    }

    /**
     * Waits up to 200 × 50 ms (10 s) for n entries, idles the worker, asserts exactly n and parses
     * entry i under the list's lock. Repeat calls with the same n return at once, which is how
     * entries 1 and 2 are read later.
     */
    private static JSONObject await(List<String> got, int n, int i) throws Exception {
        for (int t = 0; t < 200 && got.size() < n; t++) {
            Thread.sleep(50);
        }
        idle();
        synchronized (got) {
            assertEquals(n, got.size());
            return new JSONObject(got.get(i));
        }
    }

    private static int rows() {
        return DbAdapter.getInstance().cacheItems();
    }

    @Test
    public void trackReachesCollector() throws Exception {
        server();
        ga.setUserId("u7");
        ga.track("level_up", p("level", "3"));
        // Tracking with EventType.GAME gives the uploaded event the type "game".
        ga.track(EventType.GAME, "g", p("a", "b"));
        // After isSDK(true), the next plain track is uploaded with type "sdk".
        ga.isSDK(true);
        ga.track("s", p("a", "b"));
        JSONObject e = await(s.gaEvents, 3, 0);
        assertEquals("level_up", e.getString("event"));
        assertEquals("track", e.getString("type"));
        assertEquals("u7", e.getString("user_id"));
        assertEquals("YOUR_APP_ID", e.getString("project_id"));
        assertEquals("3", e.getJSONObject("properties").getString("level"));
        assertEquals("Android", e.getJSONObject("lib").getString("lib_type"));
        assertEquals("game", await(s.gaEvents, 3, 1).getString("type"));
        assertEquals("sdk", await(s.gaEvents, 3, 2).getString("type"));
        // Once all three uploads arrive, no rows remain cached.
        assertEquals(0, rows());
        assertTrue(ga.isMainProcess());
    }

    @Test
    public void uploadsToOwnUrlElseInternal() throws Exception {
        // Started before server() so that s holds the internal collector; this extra server is
        // stopped at the end of the test.
        BackendServer own = BackendServer.start();
        server();
        // The ga_ppt_url property sends this event to the test's own server instead of the
        // internal collector.
        ga.track("mine", p("ga_ppt_url", own.url()));
        ga.track("internal", p("a", "b"));
        assertEquals("internal", await(s.gaEvents, 1, 0).getString("event"));
        assertEquals("mine", await(own.gaEvents, 1, 0).getString("event"));
        own.stop();
    }

    @Test
    public void rowStaysUntilSent() throws Exception {
        // Starting and then stopping leaves the URL pointing at a closed server, so the upload
        // fails and the row stays.
        server().stop();
        ga.track("first", p("a", "b"));
        idle();
        assertEquals(1, rows());
        server();
        ga.track("second", p("a", "b"));
        // After the restart, the cached "first" is sent ahead of "second".
        assertEquals("first", await(s.gaEvents, 2, 0).getString("event"));
        assertEquals(0, rows());
    }

    @Test
    public void noNetworkNothingReadOrRemoved() throws Exception {
        server();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo on = cm.getActiveNetworkInfo();
        // A disconnected Wi-Fi network makes the SDK neither send nor remove the cached row.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false));
        ga.track("offline", p("a", "b"));
        idle();
        assertEquals(0, s.gaEvents.size());
        assertEquals(1, rows());
        // Restores the network info saved before the change.
        shadowOf(cm).setActiveNetworkInfo(on);
        ga.track("online", p("a", "b"));
        assertEquals("offline", await(s.gaEvents, 2, 0).getString("event"));
    }

    @Test
    public void stopResumeAndDeleteAll() throws Exception {
        server();
        // While the task thread is stopped, tracked events only reach the cache.
        ga.stopTrackTaskThread();
        ga.track("held", p("a", "b"));
        idle();
        assertEquals(1, rows());
        assertEquals(0, s.gaEvents.size());
        ga.resumeTrackTaskThread();
        assertEquals("held", await(s.gaEvents, 1, 0).getString("event"));
        assertEquals(0, rows());
        ga.stopTrackTaskThread();
        ga.track("dropped", p("a", "b"));
        // deleteAll removes the cached "dropped" row, so after the resume exactly one event
        // reaches the collector.
        ga.deleteAll();
        idle();
        assertEquals(0, rows());
        ga.resumeTrackTaskThread();
        await(s.gaEvents, 1, 0);
    }

    @Test
    public void maxCacheDropsOldest() throws Exception {
        server();
        // The cap of 2 makes the third insert below drop the oldest row.
        ga.setMaxCacheLogItems(2);
        DbAdapter db = DbAdapter.getInstance();
        for (int i = 0; i < 3; i++) {
            // addJSON returns the row count after inserting: 1, 2, then 2 again once n=0 has been
            // dropped.
            assertEquals(Math.min(i + 1, 2), db.addJSON(new JSONObject().put("n", i)));
        }
        // Reads the oldest row as a pair: the first element is the key passed to cleanupEvents and
        // the second is the row's JSON, here n=1.
        String[] oldest = db.generateDataString("events", 1);
        assertEquals(1, new JSONObject(oldest[1]).getInt("n"));
        assertEquals(1, db.cleanupEvents(oldest[0]));
    }
}
