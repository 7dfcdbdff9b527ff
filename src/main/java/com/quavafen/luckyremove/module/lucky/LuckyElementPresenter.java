/*
 * Performs the screen's background network work through RemoteApi and writes results to global
 * stores rather than to the view. loadDistinctId logs the Sensors SDK in with a server-issued id,
 * fetchCoinCount puts the balance in AppStateHolder.coinCount, and startPolling repeats the
 * activity channel request on a timer until one is stored. The response handlers are static and
 * touch only these stores. onDestroy cancels the timer and clears the API, view and context, after
 * which loadDistinctId, fetchCoinCount and reportDuration return early.
 */
package com.quavafen.luckyremove.module.lucky;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.volley.VolleyError;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.quavafen.luckyremove.business.channel.ActivityChannelStore;
import com.quavafen.luckyremove.business.presenter.BaseViewPresenter;
import com.quavafen.luckyremove.business.stat.ChannelHelper;
import com.quavafen.luckyremove.business.sensors.DistinctIdStore;
import com.quavafen.luckyremove.business.net.CommonServerError;
import com.quavafen.luckyremove.business.net.bean.NetworkResultHelper;
import com.quavafen.luckyremove.business.net.bean.SensorsDistinctId;
import com.quavafen.luckyremove.business.utils.AppStateHolder;
import com.quavafen.luckyremove.module.main.data.RemoteApi;
import com.quavafen.luckyremove.module.main.data.RewardCache;
import com.obraren.sceneadsdk.core.i;
import com.youbale.upgradeapp.c.d;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class LuckyElementPresenter extends BaseViewPresenter<LuckyElementView> {
    private final RewardCache cache;

    @Nullable
    private RemoteApi remoteApi;

    private com.obraren.sceneadsdk.core.a_2 adManager;

    private d loadingDialog;

    @Nullable
    private Timer pollTimer;

    private int pollCount;

    private boolean destroyed;

    public LuckyElementPresenter(Context context, LuckyElementView view) {
        super(context, view);
        remoteApi = new RemoteApi(context);
        cache = new RewardCache(context);
    }

    /**
     * Asks the server for a distinct id. A successful result is cast to SensorsDistinctId and,
     * when non-null, saved locally and passed to the Sensors SDK login so later events carry that
     * id; failures are ignored.
     */
    public void loadDistinctId() {
        if (remoteApi == null) {
            return;
        }

        remoteApi.requestDistinctId(new NetworkResultHelper() {
            @Override
            public void onSuccess(@Nullable Object t) {
                onResponse((SensorsDistinctId) t);
            }

            @Override
            public void onFail(CommonServerError error) {
            }

            public void onResponse(@Nullable SensorsDistinctId response) {
                if (response != null) {
                    DistinctIdStore.save(mContext, response.getDistinctId());
                    SensorsDataAPI.sharedInstance().login(response.getDistinctId());
                }
            }
        });
    }

    /**
     * Skips the request when a channel is already stored, so poll ticks after one arrives send
     * nothing; it also returns once onDestroy has cleared remoteApi.
     */
    private void requestChannel() {
        String existActivityChannel = ActivityChannelStore.getActivityChannel(mContext);
        if (!TextUtils.isEmpty(existActivityChannel)) { // 已获取到
            return;
        }

        if (remoteApi == null) {
            return;
        }
        remoteApi.requestActivityChannel(response -> handleChannelResponse(response), error -> onChannelError(error));
    }

    private static void onChannelError(VolleyError unused) {
        //just do nothing
    }

    /**
     * Only a response with a data object changes state. A missing activityChannel comes back from
     * optString as an empty string and a missing isNewVer as false, and both are still stored.
     */
    private static void handleChannelResponse(JSONObject response) {
        if (response != null) {
            JSONObject jsonObject = response.optJSONObject("data");
            if (jsonObject != null) {
                String activityChannel = jsonObject.optString("activityChannel");
                boolean isNewVer = jsonObject.optBoolean("isNewVer");

                ActivityChannelStore.setActivityChannel(activityChannel);
                ActivityChannelStore.setNewVersion(isNewVer);

                i.b(activityChannel);
                ChannelHelper.setChannel(activityChannel);
            }
        }
    }

    public void fetchCoinCount() {
        if (remoteApi == null) {
            return;
        }
        remoteApi.requestCoinCount(response -> handleCoinResponse(response), e -> handleCoinError(e));
    }

    /**
     * Every missing or failed case leaves coinCount at 0: {"data":35} stores 35, while a null
     * response, {"data":null} or a non-numeric data value (optInt's fallback) stores 0.
     */
    private static void handleCoinResponse(JSONObject response) {
        if (response == null || response.isNull("data")) {
            AppStateHolder.coinCount = 0;
            return;
        }

        try {
            AppStateHolder.coinCount = response.optInt("data");
        } catch (Exception unused) {
            AppStateHolder.coinCount = 0;
        }
    }

    private static void handleCoinError(VolleyError unused) {
        AppStateHolder.coinCount = 0;
    }

    /**
     * Starts the channel poll only when the feature is enabled, no channel is stored yet and no
     * timer is already running, so repeat calls do not stack timers.
     */
    public void startPolling() {
        if (!ActivityChannelStore.isEnabled()) {
            return;
        }

        String activityChannel = ActivityChannelStore.getActivityChannel(mContext);

        if (!TextUtils.isEmpty(activityChannel)) {
            return;
        }

        if (pollTimer != null) {
            return;
        }
        pollTimer = new Timer();
        // Runs on the Timer's background thread. The first tick fires at once and then every 5
        // seconds: ticks 1 to 10 request the channel, and tick 11 (about 50 seconds in) cancels
        // the timer, unless the feature turns off or a channel appears first.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                pollCount++;
                String workChannel = ActivityChannelStore.getActivityChannel(mContext);

                if (ActivityChannelStore.isEnabled() // 功能开启
                        && TextUtils.isEmpty(workChannel) // 找不到工作渠道
                        && pollCount <= 10) { // 尝试次数不超过10次
                    requestChannel();
                } else {
                    pollCount = 0; // 重置轮询次数
                    pollTimer.cancel(); // 关闭定时器
                    pollTimer = null;
                }
            }
        };

        try {
            pollTimer.schedule(timerTask, 0, 5 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the duration through RemoteApi and ignores both outcomes; it does nothing once
     * destroyed.
     */
    public void reportDuration(int time) {
        if (remoteApi == null || destroyed) {
            return;
        }
        remoteApi.reportDuration(time, response -> onDurationResponse(response), e -> onDurationError(e));
    }

    private static void onDurationResponse(JSONObject response) {
        // 忽略结果
    }

    private static void onDurationError(VolleyError e) {
        // 忽略结果
    }

    /**
     * Nulling remoteApi makes the request methods that check it return early, and mView and
     * mContext are cleared so the presenter keeps no reference to the activity.
     */
    @Override
    public void onDestroy() {
        // The polling timer is cancelled, so no later tick reads the cleared context.
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        this.remoteApi = null;
        this.destroyed = true;
        this.mView = null;
        this.mContext = null;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}
