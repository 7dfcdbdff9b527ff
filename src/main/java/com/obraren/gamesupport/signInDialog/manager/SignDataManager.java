/*
 * Sign-in data for the dialogs, fetched from the server named by the gamesupport_server_url
 * string. Every request is an empty-body JSON POST on one Volley queue, sent with the device id
 * and an empty token header. The sign info reply is parsed into SignTipsDialogData and handed to a
 * callback, while the doubled-reward claim reports only through a DoubleRewardEvent on the default
 * EventBus. The tracking methods send the action, dialog name, coin value and day to Statistics
 * under one of two event names.
 */
package com.obraren.gamesupport.signInDialog.manager;

import android.content.Context;
import android.provider.Settings;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.obraren.gamesupport.R;
import com.obraren.gamesupport.signInDialog.data.SignDay;
import com.obraren.gamesupport.signInDialog.data.SignTipsDialogData;
import com.obraren.gamesupport.signInDialog.event.DoubleRewardEvent;
import com.obraren.sceneadsdk.net.RequestCallback;
import com.obraren.sceneadsdk.statistics.Statistics;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sign-in data of the dialogs: loads it from the sign-in server, claims the doubled reward and
 * tracks the dialogs' events.
 */
public class SignDataManager {

    /**
     * Created lazily under getInstance's lock and then kept for the life of the process.
     */
    private static SignDataManager instance;

    private final Context context;

    private final RequestQueue requestQueue;

    private SignDataManager(Context context) {
        this.context = context;
        this.requestQueue = Volley.newRequestQueue(context);
    }

    public static synchronized SignDataManager getInstance(Context context) {
        if (instance == null) {
            // The application context is stored so the shared instance does not keep the first
            // caller's activity alive.
            instance = new SignDataManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Hands a SignTipsDialogData to onSuccess, or null when the server has no sign-in config;
     * onFail gets the server's message or the network error.
     */
    public void requestSignData(final RequestCallback callback) {
        // A Volley error whose getMessage() is null reaches onFail as the string "null" through
        // String.valueOf.
        post("api/sign/info", response -> {
            // A missing code reads as -1, so such a reply counts as a failure and its msg, or ""
            // when absent, goes to onFail.
            if (response.optInt("code", -1) != 0) {
                callback.onFail(response.optString("msg"));
                return;
            }
            // A code-0 reply with no data or an empty signConfig reaches onSuccess as null rather
            // than onFail.
            callback.onSuccess(parseSignData(response.optJSONObject("data")));
        }, error -> callback.onFail(String.valueOf(error.getMessage())));
    }

    /**
     * Claims today's doubled reward, then posts DoubleRewardEvent TYPE_SUCCESS or TYPE_FAIL.
     */
    public void handleRewardFinish() {
        post("api/sign/doubleReward", response -> {
            // Any code other than 0, including a missing one, posts TYPE_FAIL; the reply's data is
            // not read.
            int type = response.optInt("code", -1) == 0 ? DoubleRewardEvent.TYPE_SUCCESS : DoubleRewardEvent.TYPE_FAIL;
            EventBus.getDefault().post(new DoubleRewardEvent(type));
        }, error -> EventBus.getDefault().post(new DoubleRewardEvent(DoubleRewardEvent.TYPE_FAIL)));
    }

    public void trackEvent(String action, String dialog, int drawValue, int signDay) {
        track("sign_event", action, dialog, drawValue, signDay);
    }

    public void trackDialogEvent(String action, String dialog, int drawValue, int signDay) {
        track("sign_dialog_event", action, dialog, drawValue, signDay);
    }

    /**
     * Both tracking methods end here and differ only in the event name passed to Statistics.
     */
    private void track(String eventName, String action, String dialog, int drawValue, int signDay) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("action", action);
        properties.put("dialog", dialog);
        properties.put("draw_value", drawValue);
        properties.put("sign_day", signDay);
        Statistics.getInstance(context).track(eventName, properties);
    }

    private static SignTipsDialogData parseSignData(JSONObject data) {
        // Example: {"signConfig":[{"day":1,"drawValue":100}],"signDay":1,"signStatus":0} yields
        // one SignDay(1, 100), signDay 1 and status 0.
        JSONArray config = data == null ? null : data.optJSONArray("signConfig");
        if (config == null || config.length() == 0) {
            return null;
        }
        List<SignDay> signDays = new ArrayList<>();
        for (int i = 0; i < config.length(); i++) {
            JSONObject day = config.optJSONObject(i);
            // optInt turns a missing day or drawValue into 0.
            signDays.add(new SignDay(day.optInt("day"), day.optInt("drawValue")));
        }
        // A missing signDay or signStatus also becomes 0, and status 0 reads as today not yet
        // signed.
        return new SignTipsDialogData(signDays, data.optInt("signDay"), data.optInt("signStatus"));
    }

    private void post(String path, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The path is appended as is, so the configured URL has to end with a slash.
        String url = context.getString(R.string.gamesupport_server_url) + path;
        requestQueue.add(new JsonObjectRequest(Request.Method.POST, url, new JSONObject(), listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Headers are built when Volley asks for them, so the device id is read at send
                // time and null becomes "unknown".
                String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                headers.put("deviceId", deviceId == null ? "unknown" : deviceId);
                headers.put("token", "");
                return headers;
            }
        });
    }
}
