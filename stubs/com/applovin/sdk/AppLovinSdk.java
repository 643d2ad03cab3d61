// Stand-in for the AppLovin MAX SDK: SDK start and debuggers (which print a line).
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static final AppLovinSdk INSTANCE = new AppLovinSdk();
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private volatile AppLovinSdkConfiguration configuration;

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    /**
     * The SDK key is ignored, and the listener is called at once on the caller's thread, unlike
     * the asynchronous real start.
     */
    public void initialize(AppLovinSdkInitializationConfiguration config, SdkInitializationListener listener) {
        configuration = new AppLovinSdkConfiguration(config.mediationProvider);
        if (settings.isVerboseLogging()) System.out.println("AppLovinSdk initialized: " + configuration);
        listener.onSdkInitialized(configuration);
    }

    public void showMediationDebugger() {
        System.out.println("AppLovin mediation debugger: " + configuration);
    }

    public void showCreativeDebugger() {
        System.out.println("AppLovin creative debugger: " + configuration);
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
