// Stand-in for Crashlytics and Fabric: not the real SDK, which no registry here serves whole.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static Fabric instance;
    private final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = kits;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (instance == null) {
            instance = new Fabric(Arrays.asList(kits));
            Log.i("Fabric", "initialized with " + kits.length + " kit(s)");
        }
        return instance;
    }
}
