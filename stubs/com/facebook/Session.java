// Stand-in for the Facebook SDK (com.facebook): not the real SDK, which no registry here serves whole.
// Sets and clears the signed-in account for the stand-in's LoginManager.
package com.facebook;

import java.util.Date;

public final class Session {
    public static AccessToken signIn(String token, String userId, String name, long expires) {
        AccessToken accessToken = new AccessToken(token, userId, new Date(expires));
        AccessToken.setCurrentAccessToken(accessToken);
        Profile.setCurrentProfile(new Profile(userId, name));
        return accessToken;
    }

    public static void signOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
