// Stand-in for Google Play services sign-in (com.google.android.gms): a sign-in service, so a plain stand-in, not the real SDK.
package com.google.android.gms.common.api;

public final class Scope {
    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }
}
