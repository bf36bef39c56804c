// Stand-in for the Facebook SDK (com.facebook): not the real SDK, which no registry here serves whole.
// A request is answered from the friends that the system property facebook.friends gives
// ("id:name,id:name"); with none set, "data" is empty.
package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final String graphPath;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, final GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, "/me/friends", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response.getJSONObject().optJSONArray("data"), response);
            }
        });
    }

    void answer() {
        JSONArray data = new JSONArray();
        try {
            for (String friend : System.getProperty("facebook.friends", "").split(",")) {
                String[] parts = friend.split(":", 2);
                if (parts.length == 2) {
                    data.put(new JSONObject().put("id", parts[0]).put("name", parts[1]));
                }
            }
            callback.onCompleted(new GraphResponse(new JSONObject().put("data", data)));
        } catch (JSONException e) {
            throw new FacebookException(graphPath + ": " + e.getMessage());
        }
    }
}
