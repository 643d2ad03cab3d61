/*
 * Packs a push plugin's name, channel SDK version, plugin version and a caller-given data string
 * into one JSON object, then sends it through ULogClient.sendHighEvent under the Push tag.
 */
package com.dh.usdk.module.push.internal.utils;

import com.dh.ulibrary.common.utils.CommonUtil;
import com.dh.ulibrary.model.ulog.ULogClient;
import com.dh.usdk.core.internal.interfaces.module.IPlugin;

import org.json.JSONException;
import org.json.JSONObject;

public class ULogUtils {
    private static final String PUSH_TAG = "Push";

    public ULogUtils() {
    }

    public static void sendLog(String pluginName, IPlugin plugin, String data) {
        JSONObject obj = new JSONObject();

        // A JSONException here is only printed, so the event is still sent with whatever keys were
        // already set.
        try {
            obj.put("plugin_name", pluginName);
            obj.put("channel_sdk_version", plugin.getChannelVersion());
            obj.put("plugin_version_name", plugin.getPluginVersion());
            obj.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ULogClient.sendHighEvent(PUSH_TAG, CommonUtil.getUpFuncMessage(), obj.toString());
    }
}
