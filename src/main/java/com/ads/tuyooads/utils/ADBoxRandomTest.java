package com.ads.tuyooads.utils;

import com.ads.tuyooads.thirdSDK.ThirdSDKManager;

import org.json.JSONObject;

import java.util.Random;

/**
 * The AdBox random test: the AdBox config's "randomTestRate" (0 to 1) is the probability that a
 * channel call is failed on purpose, to try the app's failure handling.
 */
public class ADBoxRandomTest {
    private static final Random RANDOM = new Random();

    /**
     * Answers onTimeout when no AdBox config has arrived yet, onError with the configured
     * probability, otherwise onNormal.
     */
    public static void randomTest(ADBoxRandomTestListener listener) {
        JSONObject config = ThirdSDKManager.getInstance().getConfig();
        if (config == null) {
            listener.onTimeout();
        } else if (RANDOM.nextDouble() < config.optDouble("randomTestRate", 0)) {
            listener.onError();
        } else {
            listener.onNormal();
        }
    }

    public interface ADBoxRandomTestListener {
        void onNormal();

        void onError();

        void onTimeout();
    }
}
