// Stand-in for the login/payment SDK (com.tuyoo.alonesdk): an identity on one login platform.
package com.tuyoo.alonesdk.login;

/**
 * A login type ("tyGuest", "facebook") and this device's user id on it.
 */
public class IdentityInfo {
    public final String type;
    public final String id;

    public IdentityInfo(String type, String id) {
        this.type = type;
        this.id = id;
    }
}
