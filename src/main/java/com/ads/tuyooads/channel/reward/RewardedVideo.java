/*
 * Drives the rewarded video ad type through BaseAd's bidding and load loop, and reposts adapter
 * events to the app on the main thread. A reward from the adapter is turned into a JSON string
 * that holds the user id read from TYAdSdk at that moment and the extra reward info map. Clicks
 * and play-to-end events are only logged. The listener is called without a null check, so set it
 * before loadAd.
 */
package com.ads.tuyooads.channel.reward;

import android.app.Activity;

import com.ads.tuyooads.TYAdSdk;
import com.ads.tuyooads.channel.BaseAd;
import com.ads.tuyooads.listener.InternalRewardedVideosListener;
import com.ads.tuyooads.listener.RewardedVideosListener;
import com.ads.tuyooads.model.InternalAd;
import com.ads.tuyooads.thirdSDK.ThirdSDKManager;
import com.ads.tuyooads.utils.SDKLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A rewarded video of one ad unit: loadAd, then showAd through the channel that loaded it. The
 * reward reports the user id and the extra reward info.
 */
public class RewardedVideo extends BaseAd implements InternalRewardedVideosListener {
    private RewardedVideosListener listener;
    /**
     * Starts empty, so a reward sent before any setExtraRewardInfo call carries an empty
     * extraRewardInfo object.
     */
    private Map<String, String> extraRewardInfo = new HashMap<>();

    public RewardedVideo(Activity activity) {
        super(activity, "rewardedVideo", "rewardedVideoLoad");
    }

    public void setADListener(RewardedVideosListener listener) {
        this.listener = listener;
    }

    /**
     * Values the app wants back with the reward, e.g. what the reward is for.
     */
    public void setExtraRewardInfo(Map<String, String> extraRewardInfo) {
        // The map is kept by reference and read only when a reward arrives, so changes the app
        // makes to it afterwards show up in later rewards.
        this.extraRewardInfo = extraRewardInfo;
    }

    public void showAd() {
        show("rewardedVideoShow");
    }

    @Override
    public void onInternalRewardedVideoLoadSuccess(final InternalAd ad) {
        // Sets loadedChannel before the app is told, so a showAd called from the success callback
        // goes to this channel.
        channelLoaded();
        ThirdSDKManager.post(() -> {
            listener.onRewardedVideoLoadSuccess();
            // Runs right after the no-argument callback in the same posted task, passing the
            // InternalAd as an AdBoxAd.
            listener.onRewardedVideoLoadSuccess(ad);
        });
    }

    @Override
    public void onInternalRewardedVideoLoadFailure(InternalAd ad, String error, int errorCode) {
        channelLoadFailed(error, errorCode);
    }

    @Override
    public void onInternalRewardedVideoDisplayStarted(InternalAd ad) {
        ThirdSDKManager.post(() -> listener.onRewardedVideoStarted());
    }

    @Override
    public void onInternalRewardedVideoDisplayError(InternalAd ad, String error, int errorCode) {
        ThirdSDKManager.post(() -> onShowFailed(error, errorCode));
    }

    @Override
    public void onInternalRewardedVideoClicked(InternalAd ad) {
        // Logged only; clicks do not reach the app's listener.
        SDKLog.i("AdBox rewardedVideo clicked: " + ad.getSlotId());
    }

    @Override
    public void onInternalRewardedVideoDisplayCompleted(InternalAd ad) {
        // Playing to the end is not the reward: only onInternalRewardedVideoRewarded calls
        // onRewardedVideoCompleted.
        SDKLog.i("AdBox rewardedVideo played to the end: " + ad.getSlotId());
    }

    /**
     * The reward reaches the app as onRewardedVideoCompleted with
     * {"userId":..,"extraRewardInfo":{..}}.
     */
    @Override
    public void onInternalRewardedVideoRewarded(InternalAd ad) {
        // Built on the thread that delivers the adapter's callback; the user id is the value set
        // at reward time, and "" if setUserId was never called.
        JSONObject values = new JSONObject();
        try {
            values.put("userId", TYAdSdk.getInstance().getUserId());
            values.put("extraRewardInfo", new JSONObject(extraRewardInfo));
        } catch (JSONException e) {
            // After a failed put the partly filled object is still delivered below.
            SDKLog.i("AdBox reward values: " + e);
        }
        // The object is turned into a string inside the posted task, on the main thread.
        ThirdSDKManager.post(() -> listener.onRewardedVideoCompleted(values.toString()));
    }

    @Override
    public void onInternalRewardedVideoClosed(InternalAd ad) {
        ThirdSDKManager.post(() -> listener.onRewardedVideoClosed());
    }

    @Override
    protected void onLoadFailed(String error, int errorCode) {
        listener.onRewardedVideoLoadFailure(error, errorCode);
    }

    @Override
    protected void onShowFailed(String error, int errorCode) {
        SDKLog.i("AdBox rewardedVideo playback error: " + errorCode + " " + error);
        // The error text and code are only logged, because the app's callback takes no arguments.
        listener.onRewardedVideoPlaybackError();
    }
}
