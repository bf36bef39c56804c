// Stand-in for the Facebook SDK (com.facebook): not the real SDK, which no registry here serves whole.
// A token is made when the stand-in's LoginManager signs an account in.
package com.facebook;

import java.util.Date;

public final class AccessToken {
    private static AccessToken current;
    private final String token;
    private final String userId;
    private final Date expires;

    AccessToken(String token, String userId, Date expires) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Date getExpires() {
        return expires;
    }

    @Override
    public String toString() {
        return "{AccessToken userId:" + userId + " expires:" + expires.getTime() + "}";
    }
}
