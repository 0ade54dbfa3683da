// Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer); Unity itself is
// not rebuilt. It is a plain FrameLayout, and UnitySendMessage prints each message and keeps it
// in order so that a test or the example can read what the game would have received.
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    /** Every message sent to Unity, as "object.method(message)", oldest first. */
    public static final List<String> messages = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        synchronized (messages) {
            messages.add(line);
        }
        System.out.println("UnitySendMessage " + line);
    }
}
