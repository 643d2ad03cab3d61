// Stand-in for the AppsFlyer SDK: user consent.
package com.appsflyer;

public class AppsFlyerConsent {
    final boolean gdprUser;
    final boolean dataUsage;
    final boolean adsPersonalization;

    private AppsFlyerConsent(boolean gdprUser, boolean dataUsage, boolean adsPersonalization) {
        this.gdprUser = gdprUser;
        this.dataUsage = dataUsage;
        this.adsPersonalization = adsPersonalization;
    }

    public static AppsFlyerConsent forGDPRUser(boolean hasConsentForDataUsage, boolean hasConsentForAdsPersonalization) {
        return new AppsFlyerConsent(true, hasConsentForDataUsage, hasConsentForAdsPersonalization);
    }

    @Override
    public String toString() {
        return "consent{gdpr=" + gdprUser + ", dataUsage=" + dataUsage + ", adsPersonalization=" + adsPersonalization + "}";
    }
}
