/*
 * Drives MainActivity under Robolectric from a plain main method: main starts a BackendServer,
 * hands its URL and the command-line calls to Run through system properties, and runs Run with
 * JUnitCore so that the Robolectric runner sets up Android. play replays the calls in order, each
 * as a lifecycle step or a reflective MainActivity call, and lets the main looper settle after
 * every one.
 */
package com.melvalia.puzzle.word.cubes;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Unity's part: starts the stand-in backend, starts MainActivity under Robolectric and
 * performs the calls given on the command line, one call an argument ("Method arg arg"; $SERVER
 * stands for the backend's URL; pause, resume, stop, restart and destroy drive the lifecycle).
 */
public class Example {
    public static void main(String[] args) throws Exception {
        BackendServer server = BackendServer.start();
        System.setProperty("ga.base.url", server.url());
        System.setProperty("bidder.auction.url", server.url());
        System.setProperty("example.server", server.url());
        // Calls travel joined by newlines and are split again in play, so an argument that holds a
        // newline becomes two calls.
        System.setProperty("example.calls", String.join("\n", args));
        Result result = JUnitCore.runClasses(Run.class);
        result.getFailures().forEach(f -> System.out.println("FAILED: " + f.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void play() throws Exception {
            // setup() takes the activity through create, start and resume; settle then lets work
            // posted during startup run before the first call.
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            settle();
            String server = System.getProperty("example.server");
            for (String call : System.getProperty("example.calls").split("\n")) {
                if (call.isBlank()) {
                    continue;
                }
                System.out.println("> " + call);
                // $SERVER is replaced before splitting on single spaces, so two spaces in a row
                // give an empty-string argument.
                String[] words = call.replace("$SERVER", server).split(" ");
                // The whole call must match, so "pause now" is not a lifecycle step: it goes to
                // invoke, which looks for a one-argument pause.
                if (java.util.List.of("pause", "resume", "stop", "restart", "destroy").contains(call)) {
                    ActivityController.class.getMethod(words[0]).invoke(controller);
                } else {
                    invoke(controller.get(), words);
                }
                settle();
            }
        }

        private static void invoke(MainActivity activity, String[] words) throws Exception {
            for (Method method : MainActivity.class.getMethods()) {
                if (method.getName().equals(words[0]) && method.getParameterCount() == words.length - 1) {
                    Object[] values = new Object[words.length - 1];
                    for (int i = 0; i < values.length; i++) {
                        String word = words[i + 1];
                        // An int parameter gets the word parsed, so "7" becomes 7 and "x" throws;
                        // every other parameter gets the word as a String.
                        values[i] = method.getParameterTypes()[i] == int.class ? Integer.valueOf(word) : word;
                    }
                    method.invoke(activity, values);
                    return;
                }
            }
            throw new NoSuchMethodException(words[0] + " with " + (words.length - 1) + " arguments");
        }

        /** Runs the main looper until nothing new has happened for a second. */
        private static void settle() throws InterruptedException {
            int quiet = 0;
            int seen = -1;
            while (quiet < 10) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
                int now = UnityPlayer.messages.size();
                // A round counts as quiet only when the message count is unchanged and the looper
                // is idle, and any change resets it; seen starts at -1 so the first round never
                // counts.
                quiet = now == seen && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
                seen = now;
            }
        }
    }
}
