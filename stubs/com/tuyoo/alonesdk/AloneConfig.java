// Stand-in for the login/payment SDK (com.tuyoo.alonesdk): the settings the app gives before the
// injector's onCreate. The SDK starts only when app id, client id and server are set.
package com.tuyoo.alonesdk;

/**
 * The SDK settings, set by the app before {@link ActInjector#onCreate}.
 */
public class AloneConfig {
    String appId;
    String clientId;
    String server;
    boolean logEnable;
    boolean biLogEnable;
    String biLogServer;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setServer(String server) {
        this.server = server;
    }

    /** When true, the api prints each answer it gives. */
    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    /** Kept only: the stand-in sends no BI logs. */
    public void setBiLogEnable(boolean biLogEnable) {
        this.biLogEnable = biLogEnable;
    }

    /** Kept only: the stand-in sends no BI logs. */
    public void setBiLogServer(String biLogServer) {
        this.biLogServer = biLogServer;
    }
}
