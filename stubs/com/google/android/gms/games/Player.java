// Stand-in for Google Play services sign-in (com.google.android.gms): a sign-in service, so a plain stand-in, not the real SDK.
package com.google.android.gms.games;

public interface Player {
    String getPlayerId();
}
