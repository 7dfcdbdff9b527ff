package com.quavafen.luckyremove.business.stat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the app's events and its activity channel to the Sensors SDK.
 */
public class ChannelHelper {

    public static void trackEvent(String eventName, JSONObject properties) {
        SensorsDataAPI.sharedInstance().track(eventName, properties);
    }

    /**
     * Registers the channel as the super property "activity_channel", sent with every later event.
     */
    public static void setChannel(String channel) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("activity_channel", channel);
            SensorsDataAPI.sharedInstance().registerSuperProperties(properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
