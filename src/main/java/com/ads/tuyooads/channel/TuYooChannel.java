package com.ads.tuyooads.channel;

/**
 * The ad channels AdBox mediates. Each adapter records the SDK and adapter versions it runs
 * with once its init succeeds.
 */
public enum TuYooChannel {
    APPMONET,
    HELIUM;

    private String sdkVersion;
    private String adapterVersion;

    /**
     * The channel's name, also used as the network name of its ads.
     */
    public String getChannel() {
        return name();
    }

    public void setSDKVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setAdapterVersion(String adapterVersion) {
        this.adapterVersion = adapterVersion;
    }
}
