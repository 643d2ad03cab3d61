// Stand-in for the Facebook SDK: a Graph API answer.
package com.facebook;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds raw text and parsed JSON only, with no error, unlike the SDK.
 */
public class GraphResponse {
    private final String rawResponse;
    private final JSONObject jsonObject;
    private final JSONArray jsonArray;

    GraphResponse(String rawResponse, JSONObject jsonObject, JSONArray jsonArray) {
        this.rawResponse = rawResponse;
        this.jsonObject = jsonObject;
        this.jsonArray = jsonArray;
    }

    public String getRawResponse() {
        return rawResponse;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    public JSONArray getJSONArray() {
        return jsonArray;
    }
}
