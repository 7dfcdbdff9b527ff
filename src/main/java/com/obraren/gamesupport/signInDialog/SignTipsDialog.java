/*
 * Shows a sign-in progress dialog: a three-column grid of daily rewards and a separate final-day
 * treasure box whose colours and text follow signDay and signStatus. Data is passed in through
 * open()/display() or, when absent, fetched from SignDataManager in onCreate. bindData() then
 * feeds the adapter and updateState() styles the box. The dialog listens on EventBus from onCreate
 * until dismiss() and reloads its data after a successful DoubleRewardEvent. Every close goes
 * through dismiss(), which tracks the close and runs the DismissCallback.
 */
package com.obraren.gamesupport.signInDialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.gamesupport.R;
import com.obraren.gamesupport.signInDialog.data.SignDay;
import com.obraren.gamesupport.signInDialog.data.SignTipsDialogData;
import com.obraren.gamesupport.signInDialog.event.DoubleRewardEvent;
import com.obraren.gamesupport.signInDialog.manager.SignDataManager;
import com.obraren.gamesupport.signInDialog.sign_tips.SignDayRvAdapter;
import com.obraren.sceneadsdk.net.RequestCallback;
import com.obraren.sceneadsdk.view.BaseDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SignTipsDialog extends BaseDialog {

    private static final String DIALOG_DATA_KEY = "dialog_data";

    private RecyclerView signDaysRv;
    private ImageView treasureChest;
    private TextView lastDayText;
    private TextView lastSignTips;
    private LinearLayout lastSignDayLayout;
    private RelativeLayout lastSignDayResultLayout;
    private TextView receiveResultTips;

    /**
     * Null until display() provides it or a load succeeds, and replaced on each successful reload.
     */
    private SignTipsDialogData dialogData;
    /**
     * May be null; it is called from dismiss() only while the dialog is showing.
     */
    private DismissCallback dismissListener;

    private SignDayRvAdapter adapter;

    public SignTipsDialog(Context context) {
        super(context, com.obraren.sceneadsdk.R.style.SceneSdkCustomDialog, R.layout.gamesupport_sign_tips_dialog_layout);
        // The back key can't cancel the dialog; the close button and failed or empty loads close
        // it through dismiss().
        setCancelable(false);
    }

    public static void open(Context context, SignTipsDialogData dialogData) {
        open(context, dialogData, null);
    }

    /**
     * dialogData may be null, in which case the dialog loads its own data once it is created.
     */
    public static void open(Context context, SignTipsDialogData dialogData, DismissCallback listener) {
        new SignTipsDialog(context).display(dialogData, listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in dismiss(), so the reward handler runs only between
        // creation and the first dismissal.
        EventBus.getDefault().register(this);
        signDaysRv = findViewById(R.id.sign_days_rv);
        treasureChest = findViewById(R.id.treasure_chest);
        lastDayText = findViewById(R.id.last_day);
        lastSignTips = findViewById(R.id.last_sign_day_tips);
        receiveResultTips = findViewById(R.id.receive_result_tips);
        lastSignDayLayout = findViewById(R.id.last_sign_day_layout);
        lastSignDayResultLayout = findViewById(R.id.last_sign_day_result_layout);

        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Three columns, so the six grid days form two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        signDaysRv.setLayoutManager(layoutManager);

        adapter = new SignDayRvAdapter(context);
        signDaysRv.setAdapter(adapter);
        // display() assigns dialogData before showing, so null here means nothing was passed and
        // the data must be fetched.
        if (dialogData == null) {
            loadData();
        } else {
            bindData();
        }
    }

    /**
     * The fields are set before super.show() so that onCreate, which runs on the first show, sees
     * them.
     */
    public void display(SignTipsDialogData dialogData, DismissCallback listener) {
        this.dismissListener = listener;
        this.dialogData = dialogData;
        super.show();
    }

    /**
     * Called from onCreate when no data was given, and again after every successful double reward.
     */
    private void loadData() {
        SignDataManager.getInstance(getContext()).requestSignData(new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                // The result is cast without a check, so a value of any other type throws here.
                onDataLoaded((SignTipsDialogData) result);
            }

            // A successful reload after DoubleRewardEvent TYPE_SUCCESS rebinds everything. A null result
            // dismisses the dialog.
            public void onDataLoaded(SignTipsDialogData data) {
                dialogData = data;
                if (dialogData != null) {
                    bindData();
                } else {
                    Toast.makeText(getContext(),"没有配置参数...", Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            }

            @Override
            public void onFail(String message) {
                Toast.makeText(getContext(),"没有配置参数...", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Hides the last-day section while data is loading; bindData() shows it once configs
        // arrive.
        if (dialogData == null) {
            lastSignDayLayout.setVisibility(View.GONE);
            return;
        }
    }

    /**
     * Reads dialogData without a null check; its callers pass that check first, since onCreate
     * binds only when data is present and onDataLoaded only on a non-null result.
     */
    private void bindData() {
        List<SignDay> signConfigs = dialogData.getSignConfig();
        if (signConfigs != null && signConfigs.size() > 0) {
            lastSignDayLayout.setVisibility(View.VISIBLE);
            adapter.setCurrentDay(dialogData.getSignDay());
            adapter.setDoubleRewardState(dialogData.getSignStatus());
            // All entries but the last fill the grid, and the last is the final-day box that
            // claimLastDayReward() reads. Seven configs give days 1 to 6 in the grid.
            adapter.setDays(signConfigs.subList(0, signConfigs.size() -1));
            updateState();
            // signDay is 1-based, so the tracked entry is signDay - 1 and the call needs
            // 1 <= signDay <= size.
            if (dialogData.getSignDay() > 0 && signConfigs.size() >= dialogData.getSignDay()) {
                SignDay signDay = signConfigs.get(dialogData.getSignDay() - 1);
                SignDataManager.getInstance(getContext()).trackDialogEvent("弹窗展示", "翻倍弹窗", signDay.getDrawValue(), dialogData.getSignDay());
            }
        } else {
            lastSignDayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Picks one of three looks. A signDay below 7 shows the closed box with the day count. signDay
     * 7 with status 1 recolours the box area and makes it clickable. Anything else, such as
     * signDay 7 with status 0 or signDay 8, shows the opened box and the signed texts.
     */
    private void updateState() {
        // Reset first because a reload can rebind; only the claimable branch turns clicking back
        // on.
        treasureChest.setClickable(false);
        if (dialogData.getSignDay() < 7 || dialogData.getSignDay() == 7 && dialogData.getSignStatus() == 1) {
            // Formats with the default locale, so signDay 3 puts 3 into the day count.
            receiveResultTips.setText(String.format("已签%d天", dialogData.getSignDay()));
            lastSignTips.setText(R.string.gamesupport_sign_tips_dialog_last_day_unsign_tips);
            treasureChest.setImageResource(R.drawable.gamesupport_sign_tips_dialog_close_box);
            lastSignDayLayout.setBackgroundResource(R.drawable.rgb_9f4cfc_radius_9_bg);
            lastSignDayResultLayout.setBackgroundResource(R.drawable.rgb_750ef2_radius_9_bg);
            lastDayText.setTextColor(Color.parseColor("#ffffff"));

            if (dialogData.getSignDay() == 7 && dialogData.getSignStatus() == 1) {
                lastSignDayLayout.setBackgroundResource(R.drawable.rgb_ffe24b_radius_9_bg);
                receiveResultTips.setTextColor(Color.parseColor("#FFE56B"));
                lastSignTips.setTextColor(Color.parseColor("#FFD619"));
                lastSignDayResultLayout.setBackgroundResource(R.drawable.rgb_ffb748_radius_9_bg);
                lastDayText.setTextColor(Color.parseColor("#F8A63B"));
                treasureChest.setClickable(true);

                // The listener stays attached after a later reload; in the other states the
                // setClickable(false) above blocks the click.
                treasureChest.setOnClickListener(view -> claimLastDayReward(view));
            }
        } else {
            // Covers signDay above 7 and day 7 with any status other than 1.
            receiveResultTips.setText(R.string.gamesupport_sign_tips_dialog_last_day_receive_result_signed_tips);
            receiveResultTips.setTextColor(Color.parseColor("#EF9503"));
            lastSignTips.setText(R.string.gamesupport_sign_tips_dialog_last_day_signed_tips);
            lastSignTips.setTextColor(Color.parseColor("#FC6120"));
            treasureChest.setImageResource(R.drawable.gamesupport_sign_tips_dialog_open_box);
            lastSignDayLayout.setBackgroundResource(R.drawable.rgb_ffe24b_radius_9_bg);
            lastSignDayResultLayout.setBackgroundResource(R.drawable.rgb_ffb748_radius_9_bg);
            lastDayText.setTextColor(Color.parseColor("#F8A63B"));
        }
    }

    @SensorsDataInstrumented
    private void claimLastDayReward(View view) {
        // Uses the draw value of the last config entry, the one kept out of the grid.
        adapter.onDoubleRewardClick(dialogData.getSignConfig().get(dialogData.getSignConfig().size() - 1).getDrawValue());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void dismiss() {
        // Close tracking fires only when the 1-based signDay names a config entry. The callback runs
        // after the window is dismissed, once: a later call, such as a failed load after the close
        // button, does nothing.
        if (!isShowing()) {
            return;
        }
        super.dismiss();
        if (dialogData != null && dialogData.getSignConfig() != null && dialogData.getSignDay() > 0
                && dialogData.getSignConfig().size() >= dialogData.getSignDay()) {
            SignDay signDay = dialogData.getSignConfig().get(dialogData.getSignDay() - 1);
            SignDataManager.getInstance(getContext()).trackDialogEvent("弹窗点击关闭", "翻倍弹窗", signDay.getDrawValue(), dialogData.getSignDay());
        }
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        // After this, reward events no longer reach the dismissed dialog.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(DoubleRewardEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getType()) {
            case DoubleRewardEvent.TYPE_SUCCESS:
                loadData();
                break;
            case DoubleRewardEvent.TYPE_FAIL:
                Toast.makeText(getContext(),"翻倍失败，稍后再试", Toast.LENGTH_SHORT).show();
                break;
        }
    }

}
