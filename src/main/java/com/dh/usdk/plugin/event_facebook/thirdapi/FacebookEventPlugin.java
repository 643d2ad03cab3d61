/*
 * Forwards analytics events to the Facebook app events logger, and init must run first to create
 * that logger. Each eventDataUpLoad call parses a JSON string into the amount, price, currency and
 * params fields, then turns params into a Bundle. It picks one logger call by funType and finally
 * resets the fields to their defaults, so parsed values never carry over from one call to the
 * next.
 */
package com.dh.usdk.plugin.event_facebook.thirdapi;

import android.app.Activity;
import android.os.Bundle;

import com.dh.ulibrary.internal.ParameterUtil;
import com.dh.ulibrary.internal.log.LogUtils;
import com.dh.usdk.module.event.internal.utils.ULogUtils;
import com.dh.usdk.plugin.event_facebook.EventFacebookPluginImpl;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookEventPlugin {
    private AppEventsLogger eventsLogger;
    /**
     * Parsed values live only for the span of one eventDataUpLoad call, and clearEventData
     * restores these defaults afterwards.
     */
    private double mAmount=0;
    private double mPrice=0;
    private String mCurrency = "USD";
    private String params = "";

    public void init(Activity activity)
    {
        LogUtils.d("facebook event init");
        eventsLogger = AppEventsLogger.newLogger(activity);
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        FacebookSdk.setAdvertiserIDCollectionEnabled(true);
    }


    public void eventDataUpLoad(int funType,String key, String eventInfo) {
        LogUtils.d("UDataAdapter eventDataUpLoad:" + funType);
        LogUtils.d("UDataAdapter eventDataUpLoad: key="+key+" eventInfo="+eventInfo);
        ULogUtils.sendLog(EventFacebookPluginImpl.getInstance().getPluginName(), EventFacebookPluginImpl.getInstance(), "eventDataUpLoad funType is " + funType + " , key is " + key + " , eventInfo is " + eventInfo);
        parsingEventData(eventInfo);
        Bundle bundle = ParameterUtil.jsonToBundle(params);
        // funType 201 logs a named event with parameters, 202 a purchase, 203 a named event with a
        // numeric value and 204 a bare named event; any other value logs nothing but still clears
        // the fields.
        if(201==funType)
            eventsLogger.logEvent(key,bundle);
        if(202==funType) {
            try {
                eventsLogger.logPurchase(BigDecimal.valueOf(mPrice), Currency.getInstance(mCurrency),bundle);
            } catch (IllegalArgumentException e) {
                // A currency that is no ISO 4217 code logs no purchase.
                e.printStackTrace();
            }
        }
        if(203==funType)
            eventsLogger.logEvent(key, mAmount, bundle);
        if(204==funType)
            eventsLogger.logEvent(key);
        clearEventData();
    }

    private  void clearEventData()
    {
        params = "";
        mAmount = 0;
        mPrice = 0;
        mCurrency = "USD";
    }

    private void parsingEventData(String eventInfo) {
        // Null or empty input leaves every field at its default, so a 202 call then logs a
        // purchase of 0 in USD.
        if (eventInfo == null || eventInfo.isEmpty())
            return;
        try {
            JSONObject jsonObject = new JSONObject(eventInfo);
            if (jsonObject.has("amount")) {
                try
                {
                    mAmount = Double.parseDouble(jsonObject.getString("amount"));
                } catch (NumberFormatException e)
                {
                    e.printStackTrace();
                }
            }
            if (jsonObject.has("price")) {
                try
                {
                    // Price arrives in hundredths of the currency unit, so "499" becomes 4.99,
                    // while amount is taken as is.
                    mPrice = Double.parseDouble(jsonObject.getString("price"))/100.0;
                }catch (NumberFormatException e)
                {
                    e.printStackTrace();
                }
            }
            if (jsonObject.has("currency")) {
                mCurrency = jsonObject.getString("currency");
            }
            if (jsonObject.has("params")) {
                params = jsonObject.getString("params");
            }
        } catch (JSONException e) {
            // Fields read before the malformed part keep their values for this call only.
            e.printStackTrace();
        }
    }
}
