package com.ads.tuyooads.listener;

/**
 * Result of TYAdSdk.init, delivered on the main thread.
 */
public interface InitListener {
    /**
     * Every configured channel answered and at least one of them is ready.
     */
    void onInitializationSuccess();

    /**
     * No AdBox config came from the server, or every channel failed.
     */
    void onInitializationFailed();

    void onSplashChannelInitializationSuccess();

    void onSplashChannelInitializationFailed();
}
