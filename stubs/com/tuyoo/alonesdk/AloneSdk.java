// Stand-in for the login/payment SDK (com.tuyoo.alonesdk): sign-in and billing are not rebuilt.
// This entry point hands out the one configuration, activity injector and api of the process.
package com.tuyoo.alonesdk;

/**
 * Static entry point of the SDK: the configuration, the activity lifecycle injector and the api.
 */
public class AloneSdk {
    private static AloneConfig configs = new AloneConfig();
    private static ActInjector actInjector = new ActInjector();
    private static AloneApi aloneApi = new AloneApi();

    public static AloneConfig getConfigs() {
        return configs;
    }

    public static ActInjector getActInjector() {
        return actInjector;
    }

    public static AloneApi getAloneApi() {
        return aloneApi;
    }

    /**
     * Test hook (nothing in the app calls it): forgets the configuration, the recorded lifecycle
     * calls, all accounts, tokens and the stored login, as on a fresh install.
     */
    public static void reset() {
        configs = new AloneConfig();
        actInjector = new ActInjector();
        aloneApi = new AloneApi();
    }
}
