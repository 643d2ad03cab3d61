// Stand-in for the AppLovin MAX SDK: a rewarded ad per ad unit; a load makes it ready, a show plays it once.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> ADS = new HashMap<>();
    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private boolean ready;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        synchronized (ADS) {
            MaxRewardedAd ad = ADS.get(adUnitId);
            if (ad == null) ADS.put(adUnitId, ad = new MaxRewardedAd(adUnitId));
            return ad;
        }
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    /**
     * Any non-empty id loads at once, with no network request, unlike the MAX SDK.
     */
    public void loadAd() {
        if (adUnitId == null || adUnitId.isEmpty()) {
            listener.onAdLoadFailed(adUnitId, new MaxError(-1, "No ad unit id"));
            return;
        }
        ready = true;
        listener.onAdLoaded(new MaxAd(adUnitId, null));
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Displayed, rewarded and hidden all fire before this returns, and no ad is shown.
     */
    public void showAd(String placement, Activity activity) {
        MaxAd ad = new MaxAd(adUnitId, placement);
        if (!ready) {
            listener.onAdDisplayFailed(ad, new MaxError(-24, "Ad is not ready"));
            return;
        }
        ready = false;
        listener.onAdDisplayed(ad);
        listener.onUserRewarded(ad, new MaxReward());
        listener.onAdHidden(ad);
    }
}
