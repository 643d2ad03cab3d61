// Stand-in for the AppsFlyer SDK: records logged events in EVENTS; every install is organic.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

public class AppsFlyerLib {
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    /**
     * The UID is made anew for each process, whereas the AppsFlyer SDK keeps one UID for the
     * install across launches.
     */
    private final String uid = System.currentTimeMillis() + "-" + ThreadLocalRandom.current().nextLong(Long.MAX_VALUE);
    private AppsFlyerConsent consent;
    private AppsFlyerConversionListener listener;
    private String devKey;
    private String oaid;
    private boolean debug;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setConsentData(AppsFlyerConsent consent) {
        this.consent = consent;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.listener = listener;
        return this;
    }

    public void start(Context context) {
        if (debug) System.out.println("AppsFlyer start devKey=" + devKey + " " + consent + " oaid=" + oaid);
        if (listener != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("af_status", "Organic");
            // The conversion callback runs synchronously inside start, whereas the AppsFlyer SDK
            // delivers conversion data later, after its servers answer.
            listener.onConversionDataSuccess(data);
        }
    }

    public void setDebugLog(boolean debug) {
        this.debug = debug;
    }

    public String getAppsFlyerUID(Context context) {
        return uid;
    }

    public void setOaidData(String oaid) {
        this.oaid = oaid;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        EVENTS.add(eventName + " " + eventValues);
        if (debug) System.out.println("AppsFlyer event " + eventName + " " + eventValues);
    }
}
