/*
 * Drives the interstitial ad type through BaseAd's bidding and load loop. Adapter events arrive
 * through InternalInterstitialListener and are reposted to the app's listener on the main thread,
 * with display errors going through onShowFailed. The listener is called without a null check, so
 * set it before loadAd.
 */
package com.ads.tuyooads.channel.interstitial;

import android.app.Activity;

import com.ads.tuyooads.channel.BaseAd;
import com.ads.tuyooads.listener.InternalInterstitialListener;
import com.ads.tuyooads.listener.InterstitialListener;
import com.ads.tuyooads.model.InternalAd;
import com.ads.tuyooads.thirdSDK.ThirdSDKManager;

/**
 * An interstitial of one ad unit: loadAd, then showAd through the channel that loaded it.
 */
public class InterstitialAd extends BaseAd implements InternalInterstitialListener {
    private InterstitialListener listener;

    public InterstitialAd(Activity activity) {
        // The ad type goes into bidding requests and log lines; "interstitialLoad" is the adapter
        // method BaseAd invokes to load.
        super(activity, "interstitial", "interstitialLoad");
    }

    public void setADListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void showAd() {
        // Invokes "interstitialShow" with no arguments on the adapter that loaded the ad. With
        // nothing loaded, NOT_LOADED reaches onInterstitialPlaybackError instead. Showing or
        // closing does not clear loadedChannel; only a new loadAd does that.
        show("interstitialShow");
    }

    @Override
    public void onInternalInterstitialLoadSuccess(InternalAd ad) {
        // Sets loadedChannel before the app hears of the load, so a showAd called from
        // onInterstitialLoaded goes to this channel.
        channelLoaded();
        ThirdSDKManager.post(() -> listener.onInterstitialLoaded());
    }

    @Override
    public void onInternalInterstitialLoadFailure(InternalAd ad, String error, int errorCode) {
        channelLoadFailed(error, errorCode);
    }

    @Override
    public void onInternalInterstitialDisplayStarted(InternalAd ad) {
        ThirdSDKManager.post(() -> listener.onInterstitialShown());
    }

    @Override
    public void onInternalInterstitialDisplayError(InternalAd ad, String error, int errorCode) {
        // Reaches the app as onInterstitialPlaybackError through the override below.
        ThirdSDKManager.post(() -> onShowFailed(error, errorCode));
    }

    @Override
    public void onInternalInterstitialClicked(InternalAd ad) {
        ThirdSDKManager.post(() -> listener.onInterstitialClicked());
    }

    @Override
    public void onInternalInterstitialClosed(InternalAd ad) {
        ThirdSDKManager.post(() -> listener.onInterstitialClosed());
    }

    @Override
    protected void onLoadFailed(String error, int errorCode) {
        // Already on the main thread, because BaseAd posts this call.
        listener.onInterstitialFailed(error, errorCode);
    }

    @Override
    protected void onShowFailed(String error, int errorCode) {
        listener.onInterstitialPlaybackError(error, errorCode);
    }
}
