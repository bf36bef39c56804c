// Stand-in for Google Play services sign-in (com.google.android.gms): a sign-in service, so a plain stand-in, not the real SDK.
// The player id is made from the signed-in account, the same for the same account.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public final class Games {
    public static final Api API = new Api("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
    public static final Players Players = new Players();

    public static String getCurrentAccountName(GoogleApiClient client) {
        return client.getSignedInAccountName();
    }

    public static final class Players {
        public Player getCurrentPlayer(GoogleApiClient client) {
            final String account = client.getSignedInAccountName();
            return new Player() {
                @Override
                public String getPlayerId() {
                    return account == null ? null : "g" + Integer.toUnsignedString(account.hashCode());
                }
            };
        }
    }
}
