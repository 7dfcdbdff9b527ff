/*
 * Wraps an ApiClient built from the given context and maps each call to one endpoint path. Most
 * calls post through apiClient.post with a success and an error listener. requestDistinctId goes
 * through apiClient.request with a NetworkResultHelper and a mapper that turns the reply's payload
 * into a SensorsDistinctId. Calls that carry values send them as {"data": {...}}, and the others
 * send an empty object.
 */
package com.quavafen.luckyremove.module.main.data;

import android.content.Context;

import com.android.volley.Response;
import com.quavafen.luckyremove.business.net.api.ApiClient;
import com.quavafen.luckyremove.business.net.bean.NetworkResultHelper;
import com.quavafen.luckyremove.business.net.bean.SensorsDistinctId;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests of the game and main pages. The listener-based ones hand the whole reply envelope on;
 * its "data" holds the payload.
 */
public class RemoteApi {
    private final ApiClient apiClient;

    public RemoteApi(Context context) {
        apiClient = new ApiClient(context);
    }

    public void requestDistinctId(NetworkResultHelper<SensorsDistinctId> helper) {
        // The mapper reads "distinctId" from the payload; optString gives "" when that field is
        // absent.
        apiClient.request("api/user/distinctId", new JSONObject(), helper,
                data -> new SensorsDistinctId(data.optString("distinctId")));
    }

    public void requestActivityChannel(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        apiClient.post("api/activity/channel", new JSONObject(), listener, errorListener);
    }

    public void requestCoinCount(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        apiClient.post("api/coin/count", new JSONObject(), listener, errorListener);
    }

    /**
     * For example, 90 seconds posts {"data":{"duration":90}}.
     */
    public void reportDuration(int seconds, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject data = new JSONObject();
        try {
            data.put("duration", seconds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiClient.post("api/game/duration", wrap(data), listener, errorListener);
    }

    public void requestLaunchConfig(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        apiClient.post("api/launch/config", new JSONObject(), listener, errorListener);
    }

    /**
     * The caller's object becomes the value of "data"; StepController passes the date and the step
     * count.
     */
    public void syncSteps(JSONObject data, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        apiClient.post("api/step/sync", wrap(data), listener, errorListener);
    }

    /**
     * Builds the {"data": data} envelope that reportDuration and syncSteps send.
     */
    private static JSONObject wrap(JSONObject data) {
        JSONObject body = new JSONObject();
        try {
            body.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }
}
