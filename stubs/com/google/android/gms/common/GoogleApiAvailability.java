// Stand-in for Google Play services sign-in (com.google.android.gms): a sign-in service, so a plain stand-in, not the real SDK.
// Play services always report available here.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    public boolean showErrorDialogFragment(Activity activity, int errorCode, int requestCode) {
        return false;
    }

    public String getErrorString(int errorCode) {
        return errorCode == ConnectionResult.SUCCESS ? "SUCCESS" : errorCode == ConnectionResult.SIGN_IN_REQUIRED ? "SIGN_IN_REQUIRED" : "UNKNOWN_ERROR_CODE(" + errorCode + ")";
    }
}
