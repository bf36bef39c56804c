// Stand-in for Crashlytics and Fabric: not the real SDK, which no registry here serves whole.
package io.fabric.sdk.android;

public abstract class Kit {
}
