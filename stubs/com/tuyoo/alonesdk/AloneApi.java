// Stand-in for the login/payment SDK (com.tuyoo.alonesdk): sign-in and billing are not rebuilt.
// In memory it keeps accounts, the identities bound to them, issued tokens and the login stored on
// the device, and answers each call from them. Billing answers unpaid unless a test's own call
// (setPaidForTest) says otherwise. Every callback is called at once, on the caller's thread.
package com.tuyoo.alonesdk;

import com.google.gson.JsonObject;
import com.tuyoo.alonesdk.internal.data.info.LoginInfo;
import com.tuyoo.alonesdk.internal.data.info.TokenInfo;
import com.tuyoo.alonesdk.login.IdentityInfo;
import com.tuyoo.alonesdk.pay.PayReq;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The sign-in and billing calls. Answers: login data 11, identity 3, check 5, login 0, bind 17,
 * pay 23; a failure has another code, a message, and a first callback argument of 1.
 */
public class AloneApi {
    /** The login stored on the device, {"loginType":..,"Token":..}; null when there is none. */
    public String loginData;
    /** This device's user on each login platform. */
    private final String device = UUID.randomUUID().toString();
    /** userId of each account, by identity ("type:id"). */
    private final Map<String, String> accounts = new HashMap<>();
    /** The login each issued token belongs to. */
    private final Map<String, LoginInfo> tokens = new HashMap<>();
    private LoginInfo session;
    private int nextUserId = 10001;
    private boolean paid;

    /** Test hook (nothing in the app calls it): makes billing answer paid. */
    public void setPaidForTest(boolean paid) {
        this.paid = paid;
    }

    public void pay(PayReq req, Callback<String> callback) {
        if (refused(callback)) {
            return;
        }
        if (paid) {
            answer(callback, 0, 23, "paid", req.cpOrderId);
        } else {
            answer(callback, 1, 24, "not paid", null);
        }
    }

    /** Logs out the account logged in with that type, forgetting its token and the stored login. */
    public void logoutAccount(String type) {
        if (session != null && session.loginType.equals(type)) {
            tokens.remove(session.token);
            session = null;
            loginData = null;
        }
    }

    /** The stored login, wrapped in one quote at each end. */
    public void getLoginData(boolean flag, Callback<String> callback) {
        if (refused(callback)) {
            return;
        }
        if (loginData == null) {
            answer(callback, 1, 12, "no stored login", null);
        } else {
            answer(callback, 0, 11, "login data", "\"" + loginData + "\"");
        }
    }

    public void loginByToken(TokenInfo tokenInfo, Callback<LoginInfo> callback) {
        if (refused(callback)) {
            return;
        }
        LoginInfo info = tokens.get(tokenInfo.token);
        if (info == null || !info.loginType.equals(tokenInfo.loginType)) {
            answer(callback, 1, 1, "invalid token", null);
        } else {
            login(info);
            answer(callback, 0, 0, "login", info);
        }
    }

    /** This device's guest or facebook identity. */
    public void getIdentity(String type, Map<String, String> extras, Callback<IdentityInfo> callback) {
        if (refused(callback)) {
            return;
        }
        if (type.equals("tyGuest") || type.equals("facebook")) {
            answer(callback, 0, 3, "identity", new IdentityInfo(type, device));
        } else {
            answer(callback, 1, 4, "unsupported login type " + type, null);
        }
    }

    /** Whether the identity belongs to an account. */
    public void checkIdentity(IdentityInfo identity, Callback<Boolean> callback) {
        if (refused(callback)) {
            return;
        }
        answer(callback, 0, 5, "checked", accounts.containsKey(key(identity)));
    }

    /** Logs in the identity's account, creating an account for an identity that has none. */
    public void loginByIdentity(IdentityInfo identity, Callback<LoginInfo> callback) {
        if (refused(callback)) {
            return;
        }
        String userId = accounts.computeIfAbsent(key(identity), k -> String.valueOf(nextUserId++));
        LoginInfo info = new LoginInfo(userId, identity.type, UUID.randomUUID().toString());
        tokens.put(info.token, info);
        login(info);
        answer(callback, 0, 0, "login", info);
    }

    /** Binds an identity that has no account yet to the logged-in account userId. */
    public void bindSns(String userId, IdentityInfo identity, Callback<LoginInfo> callback) {
        if (refused(callback)) {
            return;
        }
        if (session == null || !session.userId.equals(userId)) {
            answer(callback, 1, 18, "account " + userId + " is not logged in", null);
        } else if (accounts.containsKey(key(identity))) {
            answer(callback, 1, 18, "identity already bound", null);
        } else {
            accounts.put(key(identity), userId);
            answer(callback, 0, 17, "bound", session);
        }
    }

    private void login(LoginInfo info) {
        session = info;
        JsonObject data = new JsonObject();
        data.addProperty("loginType", info.loginType);
        data.addProperty("Token", info.token);
        loginData = data.toString();
    }

    private static String key(IdentityInfo identity) {
        return identity.type + ":" + identity.id;
    }

    /** Answers a failure when the injector's onCreate has not started the SDK. */
    private <T> boolean refused(Callback<T> callback) {
        if (AloneSdk.getActInjector().started) {
            return false;
        }
        answer(callback, 1, -1, "SDK not initialised", null);
        return true;
    }

    private <T> void answer(Callback<T> callback, int result, int code, String msg, T data) {
        if (AloneSdk.getConfigs().logEnable) {
            System.out.println("AloneSdk answer " + code + " " + msg);
        }
        callback.call(result, new Response<>(code, msg, data));
    }
}
