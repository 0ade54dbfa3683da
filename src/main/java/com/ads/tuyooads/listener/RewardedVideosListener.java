package com.ads.tuyooads.listener;

import com.ads.tuyooads.model.AdBoxAd;

/**
 * Rewarded video events for the app, delivered on the main thread. Load success and failure
 * must be handled; the others are optional.
 */
public abstract class RewardedVideosListener {
    public abstract void onRewardedVideoLoadSuccess();

    /**
     * Follows onRewardedVideoLoadSuccess() with the ad that was loaded.
     */
    public void onRewardedVideoLoadSuccess(AdBoxAd ad) {
    }

    public abstract void onRewardedVideoLoadFailure(String error, int errorCode);

    public void onRewardedVideoStarted() {
    }

    public void onRewardedVideoPlaybackError() {
    }

    public void onRewardedVideoClosed() {
    }

    /**
     * The reward was earned. The values are a JSON object with the user id set through
     * TYAdSdk.setUserId and the extra reward info given to the RewardedVideo, for example
     * {"userId":"10001","extraRewardInfo":{"rewardKey_1":"rewardValue_1"}}.
     */
    public void onRewardedVideoCompleted(String values) {
    }
}
