// Stand-in for the login/payment SDK (com.tuyoo.alonesdk): a stored token to log in with.
package com.tuyoo.alonesdk.internal.data.info;

/**
 * A token and the login type it was issued for.
 */
public class TokenInfo {
    public final String token;
    public final String loginType;
    /** Kept as given; the stand-in does not use it. */
    public final boolean flag;

    public TokenInfo(String token, String loginType, boolean flag) {
        this.token = token;
        this.loginType = loginType;
        this.flag = flag;
    }
}
