/*
 * Events a channel adapter reports about a rewarded video. RewardedVideo implements this interface
 * and reposts most of them to the app on the main thread.
 */
package com.ads.tuyooads.listener;

import com.ads.tuyooads.model.InternalAd;

/**
 * Rewarded video events a channel adapter reports to the AdBox core.
 */
public interface InternalRewardedVideosListener {
    void onInternalRewardedVideoLoadSuccess(InternalAd ad);

    void onInternalRewardedVideoLoadFailure(InternalAd ad, String error, int errorCode);

    void onInternalRewardedVideoDisplayStarted(InternalAd ad);

    void onInternalRewardedVideoDisplayError(InternalAd ad, String error, int errorCode);

    void onInternalRewardedVideoClicked(InternalAd ad);

    void onInternalRewardedVideoDisplayCompleted(InternalAd ad);

    /**
     * Separate from DisplayCompleted: in RewardedVideo only this event reaches the app, as
     * onRewardedVideoCompleted.
     */
    void onInternalRewardedVideoRewarded(InternalAd ad);

    void onInternalRewardedVideoClosed(InternalAd ad);
}
