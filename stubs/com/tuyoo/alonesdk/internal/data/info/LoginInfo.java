// Stand-in for the login/payment SDK (com.tuyoo.alonesdk): the account a login gave.
package com.tuyoo.alonesdk.internal.data.info;

/**
 * One login's account id, the login type it used and the token it was given.
 */
public class LoginInfo {
    public String userId;
    public String loginType;
    public String token;

    public LoginInfo(String userId, String loginType, String token) {
        this.userId = userId;
        this.loginType = loginType;
        this.token = token;
    }
}
