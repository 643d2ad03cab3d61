package com.dh.ulibrary.common.utils

import org.json.JSONObject

/**
 * 命名与 json 转换
 */
object CodeUtils {

    /**
     * "show_ui" -> "showUi"; capitals already there are kept.
     */
    fun lineToHump(s: String): String {
        val sb = StringBuilder()
        var upper = false
        for (c in s) {
            if (c == '_') {
                upper = true
            } else {
                sb.append(if (upper) c.uppercaseChar() else c)
                upper = false
            }
        }
        return sb.toString()
    }

    /**
     * "eventFacebook" -> "event_facebook"; a leading capital gets no "_".
     */
    fun humpToLine(s: String): String {
        val sb = StringBuilder()
        s.forEachIndexed { i, c ->
            if (c.isUpperCase() && i > 0) sb.append('_')
            sb.append(c.lowercaseChar())
        }
        return sb.toString()
    }

    /**
     * Never throws: null or invalid json gives an empty map. Always a java.util.HashMap, the type
     * plugin methods are looked up by.
     */
    fun json2MapSafety(json: String?): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        try {
            val obj = JSONObject(json ?: return map)
            for (key in obj.keys()) {
                map[key] = obj.get(key)
            }
        } catch (e: Exception) {
            map.clear()
        }
        return map
    }

    fun map2JsonSafety(map: Map<String, Any?>?): String {
        return try {
            JSONObject(map ?: emptyMap<String, Any?>()).toString()
        } catch (e: Exception) {
            "{}"
        }
    }
}
