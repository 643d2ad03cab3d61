/*
 * Reads dhu_plugin/dhu_channel.json from assets, parses it into an AssetsData and publishes it
 * through ParameterManager, alongside small JSON-to-map helpers. loadAssetsData strips whitespace,
 * copies the optional channel fields, then fills a map from module type to plugins. The channel
 * itself goes under each top-level module_type, and each plugin_plugin entry goes under its own
 * module_type list. A JSON or null error ends parsing, but the partly filled AssetsData is still
 * published; an unreadable file publishes null.
 */
package com.dh.ulibrary.internal;

import static com.dh.ulibrary.internal.Constants.CHANNEL_FILE_NAME;
import static com.dh.ulibrary.internal.Constants.CHANNEL_ID;
import static com.dh.ulibrary.internal.Constants.CHANNEL_PACK_NAME;
import static com.dh.ulibrary.internal.Constants.CHANNEL_VERSION;
import static com.dh.ulibrary.internal.Constants.IS_DOMESTIC;
import static com.dh.ulibrary.internal.Constants.MODULE_TYPE;
import static com.dh.ulibrary.internal.Constants.ORIENTATION_PORTRAIT;
import static com.dh.ulibrary.internal.Constants.PLUGIN_ID;
import static com.dh.ulibrary.internal.Constants.PLUGIN_NAME;
import static com.dh.ulibrary.internal.Constants.PLUGIN_PLUGIN;
import static com.dh.ulibrary.internal.Constants.USDK_ID;

import android.content.Context;
import android.os.Bundle;

import com.dh.ulibrary.common.utils.AssetsTools;
import com.dh.ulibrary.internal.data.AssetsData;
import com.dh.ulibrary.internal.data.AssetsData.PluginEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParameterUtil {

    /**
     * 加载 assets 目录下配置 dhu_channel.json
     *
     * @param context
     */
    public static void loadAssetsData(Context context) {
        // A null read skips all parsing and leaves assetsData null for the publish step at the
        // end.
        String json = AssetsTools.readAssetFile(context, Constants.PLUGIN_DIR_NAME + File.separator + CHANNEL_FILE_NAME);
        AssetsData assetsData = null;
        if (json != null) {
            // Every whitespace character is removed, including spaces inside string values, so a
            // value such as "My Game" is parsed as "MyGame"; the structure still parses because
            // whitespace between tokens is optional.
            json = replaceBlank(json);
            try {
                assetsData = new AssetsData();
                JSONObject jsonObject = new JSONObject(json);
                // Each key is optional, but a present key of the wrong type, such as a non-boolean
                // orientation_portrait, throws JSONException and ends parsing there.
                if (jsonObject.has(CHANNEL_ID)) {
                    assetsData.setChId(jsonObject.getString(CHANNEL_ID));
                }
                if (jsonObject.has(CHANNEL_VERSION)) {
                    assetsData.setChVersion(jsonObject.getString(CHANNEL_VERSION));
                }
                if (jsonObject.has(CHANNEL_PACK_NAME)) {
                    assetsData.setChPackName(jsonObject.getString(CHANNEL_PACK_NAME));
                }
                if (jsonObject.has(USDK_ID)) {
                    assetsData.setUsdkId(jsonObject.getString(USDK_ID));
                }
                if (jsonObject.has(ORIENTATION_PORTRAIT)) {
                    assetsData.setOrientationIsPortrait(jsonObject.getBoolean(ORIENTATION_PORTRAIT));
                }
                //模块类型的总包插件
                if (jsonObject.has(MODULE_TYPE)) {
                    // optJSONArray returns null for a non-array value, which gives an empty list.
                    List<String> list = simpleJsonArrayToList(jsonObject.optJSONArray(MODULE_TYPE));
                    // The channel is registered as a plugin named by ch_pack_name with ch_id as
                    // its id; these come from the reads above, so this block must stay after them,
                    // and they are null when those keys are absent.
                    PluginEntity pluginEntity = new PluginEntity(assetsData.getChPackName(), assetsData.getChId());
                    setModuleType(assetsData.getModules(), list,pluginEntity);
                }

                if (jsonObject.has(IS_DOMESTIC)) {
                    // Only the text "true", ignoring case, gives true; a value such as "yes" or 1
                    // gives false.
                    assetsData.setDomestic(Boolean.parseBoolean(jsonObject.optString(IS_DOMESTIC, "false")));
                }

                if (jsonObject.has(PLUGIN_PLUGIN)) {
                    String jsonTemp = jsonObject.getString(PLUGIN_PLUGIN);
                    JSONArray jsonArray = new JSONArray(jsonTemp);
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject pluginJson = jsonArray.getJSONObject(i);
                        Map<String, String> map = simpleJsonToMap(pluginJson.toString());
                        // simpleJsonToMap flattens the entry to trimmed strings, so a missing
                        // plugin_name or plugin_id gives a null field rather than an error.
                        PluginEntity pluginEntity = new PluginEntity(map.get(PLUGIN_NAME), map.get(PLUGIN_ID));
                        // A plugin without module_type gives an empty list and joins no module.
                        List<String> list = simpleJsonArrayToList(pluginJson.optJSONArray(MODULE_TYPE));
                        setModuleType(assetsData.getModules(), list,pluginEntity);
                    }
                }

            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            }
        }

        // Runs on every path and overwrites any earlier value, so a failed read replaces previous
        // data with null.
        ParameterManager.getInstance().setAssetsData(assetsData);

    }

    /**
     * Adds the same pluginEntity object to the list of each type in list, creating the list the
     * first time a type appears; e.g. types ["pay", "login"] on an empty map give {pay: [e],
     * login: [e]}, and a later plugin with ["pay"] makes pay: [e, e2]. A type repeated in list
     * adds the entity twice.
     */
    private static void setModuleType(Map<String, List<PluginEntity>> modules, List<String> list, PluginEntity pluginEntity) {
        for (String type : list) {
            if (!modules.containsKey(type)) {
                List<PluginEntity> tempList = new ArrayList<>();
                tempList.add(pluginEntity);
                modules.put(type, tempList);
            } else {
                List<PluginEntity> tempList = modules.get(type);
                if (null == tempList) {
                    tempList = new ArrayList<>();
                }
                //塞入集合的时候，因为是同引用，相同的值修改 只需更新一次
                tempList.add(pluginEntity);
            }
        }
    }

    /**
     * 过滤换行符、制表符、空格
     *
     * @param str
     * @return
     */
    public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // "\\s*" already covers tab, CR and LF; since it can match the empty string,
            // replaceAll also visits empty matches and replaces them with nothing, so only
            // whitespace disappears, e.g. " a\tb\n" becomes "ab".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    /**
     * json 节点为简单 list 的集合变成 List
     *
     * @param jsonArray
     * @param <T>
     * @return
     */
    private static <T> List<T> simpleJsonArrayToList(JSONArray jsonArray) {
        // A missing array gives an empty list, so callers can iterate it.
        if (jsonArray == null) {
            return new ArrayList<>();
        }
        List<T> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // The cast is unchecked and elements keep their JSON types, so module_type arrays must
            // hold strings or the String loop in setModuleType throws ClassCastException.
            list.add((T) jsonArray.opt(i));
        }
        return list;
    }

    /**
     * 解析简单 json
     * 简单 json ： 单一 json，key 对应的是单一值一一映射关系
     *
     * @param params
     * @return
     */
    public static Map<String, String> simpleJsonToMap(String params) {
        // Null, empty or malformed input gives an empty map, since malformed JSON fails in the
        // constructor before any entry is added.
        Map<String, String> map = new HashMap<>();
        if (params != null && !params.isEmpty()) {
            try {
                JSONObject objects = new JSONObject(params);
                Iterator iterator = objects.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    Object value = objects.get(key);
                    // Each value becomes its trimmed string form: 5 becomes "5", a nested object
                    // or array becomes its JSON text and a JSON null becomes "null".
                    map.put(key, value.toString().trim());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * 解析简单 json
     * 简单 json ： 单一 json，key 对应的是单一值一一映射关系
     *
     * @param params
     * @return
     */
    public static Bundle jsonToBundle(String params) {
        // Same conversion as simpleJsonToMap into String entries, with an empty Bundle for null,
        // empty or malformed input.
        Bundle bundle = new Bundle();

        if (params != null && !params.isEmpty()) {
            try {
                JSONObject objects = new JSONObject(params);
                Iterator iterator = objects.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    Object value = objects.get(key);
                    bundle.putString(key, value.toString().trim());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return bundle;
    }
}
