package com.dream.platform;

import android.app.Activity;

/**
 * Keeps the game's activity and the agent that forwards calls to Unity.
 */
public class Platform {
    private final Activity activity;
    private final UnityCallAgent unityCallAgent;

    public Platform(Activity activity, UnityCallAgent unityCallAgent) {
        this.activity = activity;
        this.unityCallAgent = unityCallAgent;
    }
}
