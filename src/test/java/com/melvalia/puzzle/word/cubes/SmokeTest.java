package com.melvalia.puzzle.word.cubes;

import static org.junit.Assert.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void app() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertNotNull(RuntimeEnvironment.getApplication().getAssets().open("splash.jpg"));
        backend.BackendServer s = backend.BackendServer.start();
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(s.url() + "adbox/config").openConnection();
        assertEquals(200, c.getResponseCode());
        s.stop();
    }
}
