// Stand-in for Audience Network (com.facebook.ads): an ad network, so a plain stand-in, not the real SDK.
package com.facebook.ads;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class AdSettings {
    private static final Set<String> testDevices = new CopyOnWriteArraySet<String>();

    public static void addTestDevice(String deviceIdHash) {
        testDevices.add(deviceIdHash);
    }
}
