package com.quavafen.luckyremove.business.net.api;

import android.content.Context;
import android.provider.Settings;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quavafen.luckyremove.R;
import com.quavafen.luckyremove.business.config.AppFlags;
import com.quavafen.luckyremove.business.net.CommonServerError;
import com.quavafen.luckyremove.business.net.bean.NetworkResultHelper;
import com.quavafen.luckyremove.business.net.bean.account.CheckManyUserDto;
import com.quavafen.luckyremove.business.net.bean.account.LoginResultBean;
import com.quavafen.luckyremove.business.session.SessionManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's server: JSON POSTs carrying the session token and the device id. Replies come in an
 * envelope {"code","msg","data"}; code 0 hands the parsed data to onSuccess, any other code hands
 * the message to onFail, and a network failure hands null to onFail (Volley delivers on the main
 * thread).
 */
public class ApiClient {

    /**
     * Turns a reply's data (null when there is none) into the bean handed to onSuccess.
     */
    public interface Parser<T> {
        T parse(JSONObject data);
    }

    private static RequestQueue requestQueue;

    private final Context context;

    public ApiClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The server in use: the test server when AppFlags' switch is on.
     */
    public static String baseUrl(Context context) {
        return context.getString(AppFlags.isTestServer() ? R.string.server_url_test : R.string.server_url);
    }

    public void checkManyUser(JSONObject body, NetworkResultHelper<CheckManyUserDto> helper) {
        request("api/account/checkManyUser", body, helper, ApiClient::parseCheckManyUser);
    }

    public void login(JSONObject body, NetworkResultHelper<LoginResultBean> helper) {
        request("api/account/login", body, helper, ApiClient::parseLoginResult);
    }

    public void changeAccount(JSONObject body, NetworkResultHelper<LoginResultBean> helper) {
        request("api/account/changeAccount", body, helper, ApiClient::parseLoginResult);
    }

    public void logout(JSONObject body, NetworkResultHelper<Object> helper) {
        request("api/account/logout", body, helper, data -> data);
    }

    /**
     * Posts body to path and hands the enveloped reply, parsed, to the helper.
     */
    public <T> void request(String path, JSONObject body, NetworkResultHelper<T> helper, Parser<T> parser) {
        post(path, body, response -> {
            if (response.optInt("code", -1) != 0) {
                helper.onFail(new CommonServerError(response.optString("msg")));
            } else {
                helper.onSuccess(parser.parse(response.optJSONObject("data")));
            }
        }, error -> helper.onFail(null));
    }

    /**
     * Posts body to path and hands the whole reply object to the listener.
     */
    public void post(String path, JSONObject body, Response.Listener<JSONObject> listener,
                     Response.ErrorListener errorListener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("token", SessionManager.getToken(context));
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        headers.put("deviceId", deviceId == null ? "unknown" : deviceId);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, baseUrl(context) + path, body,
                listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }
        };
        queue(context).add(request);
    }

    private static synchronized RequestQueue queue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    private static CheckManyUserDto parseCheckManyUser(JSONObject data) {
        ArrayList<CheckManyUserDto.UserMessageDtos> users = new ArrayList<>();
        JSONArray array = data.optJSONArray("userMessageDtos");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject user = array.optJSONObject(i);
            users.add(new CheckManyUserDto.UserMessageDtos(user.optString("mobileName"), user.optDouble("remain"),
                    user.optInt("coin"), user.optString("token")));
        }
        return new CheckManyUserDto(data.optInt("isManyUser"), users);
    }

    private static LoginResultBean parseLoginResult(JSONObject data) {
        return new LoginResultBean(data.optInt("userId"), data.optString("token"));
    }
}
