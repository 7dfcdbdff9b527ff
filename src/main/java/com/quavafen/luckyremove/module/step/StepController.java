package com.quavafen.luckyremove.module.step;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.quavafen.luckyremove.module.main.data.RemoteApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Counts today's steps from the device's step counter (stored through StepPreferences) and syncs
 * them with the server unless step counting is paused.
 */
public class StepController implements SensorEventListener {

    private static final String TAG = "StepController";

    private static StepController sInstance;

    private final Context mContext;
    private final SensorManager mSensorManager;

    private StepController(Context context) {
        mContext = context.getApplicationContext();
        // A new controller (a new fuli page) counts again, whatever the last page left paused.
        StepPreferences.setPaused(mContext, false);
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (counter != null) {
            mSensorManager.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public static synchronized StepController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new StepController(context);
        }
        return sInstance;
    }

    /** Stops listening to the step counter and drops the instance. */
    public static synchronized void release() {
        if (sInstance != null) {
            sInstance.mSensorManager.unregisterListener(sInstance);
            sInstance = null;
        }
    }

    public void syncSteps() {
        if (StepPreferences.isPaused(mContext)) {
            return;
        }
        StepPreferences.init(mContext);
        JSONObject data = new JSONObject();
        try {
            data.put("date", StepPreferences.today());
            data.put("steps", StepPreferences.getSteps(mContext));
        } catch (JSONException e) {
        }
        new RemoteApi(mContext).syncSteps(data,
                response -> Log.d(TAG, "synced " + response.optJSONObject("data")),
                error -> Log.w(TAG, "sync failed", error));
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        StepPreferences.init(mContext);
        int counter = (int) event.values[0];
        int base = StepPreferences.getCounterBase(mContext);
        // First value of the day, or the counter started again from 0 with the device: today's
        // count goes on from what is stored.
        if (base == StepPreferences.NO_BASE || counter < base) {
            base = counter - StepPreferences.getSteps(mContext);
        }
        StepPreferences.saveSteps(mContext, base, counter - base);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
