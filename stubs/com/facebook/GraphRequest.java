// Stand-in for the Facebook SDK: Graph requests; the stand-in has no Graph server, so each answers with an error.
package com.facebook;

import android.os.Bundle;

import org.json.JSONObject;

public class GraphRequest {
    private final String graphPath;
    private final Callback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(String graphPath, Callback callback) {
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(graphPath, callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * The callback runs at once on the caller's thread, whereas the Facebook SDK sends the request
     * over the network and calls back later.
     */
    public void executeAsync() {
        String error = JSONObject.quote("Graph API is not reachable from the stand-in: " + graphPath);
        if (callback != null) callback.onCompleted(new GraphResponse("{\"error\":{\"message\":" + error + "}}", null, null));
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
