/*
 * Holds the settings the app gives TYAdSdk.init. Each with... call on the Builder writes straight
 * into one shared SdkConfig instance, and build returns that same object, so any with... call made
 * after build still changes a config that has already been handed out. Only the AdBox server URL
 * and the debug flag have getters here.
 */
package com.ads.tuyooads.channel.config;

/**
 * Settings the app passes to TYAdSdk.init. The AdBox server URL is where the AdBox config is
 * fetched from; the debug flag is handed on to every channel.
 */
public class SdkConfig {
    private String adid;
    /**
     * fetchConfig adds a slash when the URL does not end in one, then appends "adbox/config"; for
     * example "base" and "base/" both become "base/adbox/config". If this is null, the endsWith
     * call throws inside fetchConfig's try block, so the config comes back null and init goes
     * ahead with no config.
     */
    private String adboxServerUrl;
    private String clientId;
    private String cloudId;
    private String gameId;
    private String projectId;
    private GAUrl gaServerUrl;
    private String fbTestDeviceId;
    private String biServerUrl;
    /**
     * Defaults to false when withDebug is never called.
     */
    private boolean debug;

    /**
     * Where the GA logs of the ad SDK are stored.
     */
    public enum GAUrl {
        INTERNATIONAL
    }

    public String getAdboxServerUrl() {
        return adboxServerUrl;
    }

    public boolean isDebug() {
        return debug;
    }

    public static class Builder {
        /**
         * Made once per Builder, so a second build returns the same object, not a copy.
         */
        private final SdkConfig config = new SdkConfig();

        public Builder withAdid(String adid) {
            config.adid = adid;
            return this;
        }

        public Builder withAdboxServerUrl(String adboxServerUrl) {
            config.adboxServerUrl = adboxServerUrl;
            return this;
        }

        public Builder withClientId(String clientId) {
            config.clientId = clientId;
            return this;
        }

        public Builder withCloudId(String cloudId) {
            config.cloudId = cloudId;
            return this;
        }

        public Builder withGameId(String gameId) {
            config.gameId = gameId;
            return this;
        }

        public Builder withProjectId(String projectId) {
            config.projectId = projectId;
            return this;
        }

        public Builder withGAServerUrl(GAUrl gaServerUrl) {
            config.gaServerUrl = gaServerUrl;
            return this;
        }

        public Builder withFBTestDeviceId(String fbTestDeviceId) {
            config.fbTestDeviceId = fbTestDeviceId;
            return this;
        }

        public Builder withBiServerUrl(String biServerUrl) {
            config.biServerUrl = biServerUrl;
            return this;
        }

        public Builder withDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public SdkConfig build() {
            return config;
        }
    }
}
