// Stand-in for the Facebook SDK: global settings.
package com.facebook;

/**
 * Setters only record each flag in a volatile static field.
 */
public final class FacebookSdk {
    static volatile boolean autoLogAppEvents;
    static volatile boolean advertiserIdCollection;
    static volatile boolean debug;

    private FacebookSdk() {
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        autoLogAppEvents = enabled;
    }

    public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
        advertiserIdCollection = enabled;
    }

    public static void setIsDebugEnabled(boolean enabled) {
        debug = enabled;
    }
}
