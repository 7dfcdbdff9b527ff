/*
 * Shows a sign-in progress dialog with a three-column grid of daily rewards and a separate
 * final-day treasure box. A tap on the box hands the last entry's draw value to the adapter's
 * double-reward handling. Data comes from open()/display(), which store it before showing, or,
 * when none is given, from SignDataManager in onCreate. Either way, bindData() feeds the grid
 * adapter and updateState() styles the box from signDay and signStatus. The dialog listens on
 * EventBus from onCreate until dismiss(): SignTipEvent moves or hides a looping Lottie hint, and a
 * successful DoubleRewardEvent reloads and rebinds the data.
 */
package com.obraren.gamesupport.signInDialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.gamesupport.R;
import com.obraren.gamesupport.signInDialog.data.SignDay;
import com.obraren.gamesupport.signInDialog.data.SignTipsDialogData;
import com.obraren.gamesupport.signInDialog.event.DoubleRewardEvent;
import com.obraren.gamesupport.signInDialog.event.SignTipEvent;
import com.obraren.gamesupport.signInDialog.manager.SignDataManager;
import com.obraren.gamesupport.signInDialog.sign_tips.GoldSignDayRvAdapter;
import com.obraren.sceneadsdk.net.RequestCallback;
import com.obraren.sceneadsdk.view.BaseDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GoldSignTipsDialog extends BaseDialog {

    private static final String DIALOG_DATA_KEY = "dialog_data";

    private RecyclerView signDaysRv;
    private ImageView treasureChest;
    private TextView goldLastDayText;
    private TextView lastGoldSignTips;
    private RelativeLayout lastSignDayLayout;
    private FrameLayout lastSignDayBgLayout;
    private TextView receiveResultTips;
    private ImageView goldLastDayHook;

    /**
     * Null until display() supplies data or a load succeeds; onCreate uses its null state to
     * choose between loading and binding, and each successful load replaces it.
     */
    private SignTipsDialogData dialogData;
    /**
     * May be null; it is called from dismiss() only while the dialog is showing.
     */
    private DismissCallback dismissListener;

    private GoldSignDayRvAdapter adapter;
    private LottieAnimationView lottieView;

    public GoldSignTipsDialog(Context context) {
        super(context, com.obraren.sceneadsdk.R.style.SceneSdkCustomDialog, R.layout.gamesupport_gold_sign_tips_dialog_layout);
        // The back key can't cancel the dialog, so closing goes through dismiss(), which the close
        // button and failed or empty loads call.
        setCancelable(false);
    }

    public static void open(Context context, SignTipsDialogData dialogData) {
        open(context, dialogData, null);
    }

    /**
     * dialogData may be null, in which case the dialog fetches its own data once it is created.
     */
    public static void open(Context context, SignTipsDialogData dialogData, DismissCallback listener) {
        new GoldSignTipsDialog(context).display(dialogData, listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in dismiss(), so the event handlers below run only between
        // creation and the first dismissal.
        EventBus.getDefault().register(this);
        signDaysRv = findViewById(R.id.sign_days_rv);
        treasureChest = findViewById(R.id.treasure_chest);
        goldLastDayText = findViewById(R.id.glod_last_day);
        lastGoldSignTips = findViewById(R.id.last_gold_sign_day_tips);
        receiveResultTips = findViewById(R.id.gold_receive_result_tips);
        lastSignDayLayout = findViewById(R.id.glod_last_sign_day_layout);
        lastSignDayBgLayout = findViewById(R.id.glod_last_sign_day_bg_layout);
        goldLastDayHook = findViewById(R.id.glod_last_day_hook);
        lottieView = findViewById(R.id.lottie_view);

        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // playLottie's margin math assumes three cells per row, so a different span count puts the
        // hint in the wrong place.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        signDaysRv.setLayoutManager(layoutManager);

        adapter = new GoldSignDayRvAdapter(context);
        signDaysRv.setAdapter(adapter);
        // display() assigns dialogData before showing, so null here means the caller passed none
        // and the data has to be fetched.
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
        this.dialogData = dialogData;
        this.dismissListener = listener;
        super.show();
    }

    /**
     * Runs from onCreate when no data was given and again after each successful double reward. The
     * hint is hidden first so it doesn't stay over the old state while the request is out.
     */
    private void loadData() {
        if (lottieView != null) {
            lottieView.setVisibility(View.GONE);
        }
        SignDataManager.getInstance(getContext()).requestSignData(new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                // The result is cast without a check, so a value of any other type throws here.
                onDataLoaded((SignTipsDialogData) result);
            }

            // Data is rebound on every successful load, including reloads triggered by
            // DoubleRewardEvent TYPE_SUCCESS. A null result dismisses the dialog.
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
        // Keeps the last-day section hidden while data is still loading; bindData() shows it once
        // configs arrive.
        if (dialogData == null) {
            lastSignDayLayout.setVisibility(View.GONE);
            return;
        }
    }

    /**
     * Runs at creation and again after each reload, overwriting the adapter's state every time; a
     * null or empty config list hides the last-day section instead.
     */
    private void bindData() {
        if (dialogData == null) {
            return;
        }
        List<SignDay> signConfigs = dialogData.getSignConfig();
        if (signConfigs != null && signConfigs.size() > 0) {
            lastSignDayLayout.setVisibility(View.VISIBLE);
            // getSignDay() is 1-based and picks entry signDay - 1 for tracking below, so the call is
            // guarded by 1 <= signDay <= size.
            adapter.setCurrentDay(dialogData.getSignDay());
            adapter.setDoubleRewardState(dialogData.getSignStatus());
            // Every entry but the last goes to the grid, and the last one is the final-day box
            // used by updateState() and claimLastDayReward(). With seven configs, days 1 to 6 fill
            // two rows of three.
            adapter.setDays(signConfigs.subList(0, signConfigs.size() - 1));
            updateState();
            if (dialogData.getSignDay() > 0 && signConfigs.size() >= dialogData.getSignDay()) {
                SignDay signDay = signConfigs.get(dialogData.getSignDay() - 1);
                SignDataManager.getInstance(getContext()).trackDialogEvent("弹窗展示", "翻倍弹窗", signDay.getDrawValue(), dialogData.getSignDay());
            }
        } else {
            lastSignDayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Picks one of three looks. A signDay below 7 shows the closed box. signDay 7 with status 1
     * also highlights the box, makes it clickable and plays the hint over it. Anything else, such
     * as signDay 7 with status 0 or signDay 8, shows the opened box at half opacity with the check
     * mark.
     */
    private void updateState() {
        // Reset first because bindData() can run again after a reload; only the claimable branch
        // below turns clicking back on.
        treasureChest.setClickable(false);
        if (dialogData.getSignDay() < 7 || dialogData.getSignDay() == 7 && dialogData.getSignStatus() == 1) {
            lastGoldSignTips.setText(Html.fromHtml("连续签到<font color=\"#E12B00\">7天</font>"));
            receiveResultTips.setText(Html.fromHtml("领取<font color=\"#E12B00\">神秘大礼包</font>"));
            treasureChest.setBackgroundResource(R.drawable.gamesupport_gold_sign_tips_dialog_box);
            lastSignDayBgLayout.setBackgroundResource(R.drawable.gamesupport_gold_sign_tips_dialog_deep_bg);
            goldLastDayText.setBackgroundResource(R.drawable.rgb_ffb64b_radius_8_bg);
            goldLastDayHook.setVisibility(View.GONE);

            if (dialogData.getSignDay() == 7 && dialogData.getSignStatus() == 1) {
                goldLastDayText.setBackgroundResource(R.drawable.rgb_ebc98c_radius_8_bg);
                lastSignDayBgLayout.setBackgroundResource(R.drawable.gamesupport_gold_sign_tips_dialog_shadow_bg);
                treasureChest.setClickable(true);

                playLottie(7);

                // The listener stays attached after a later reload, but in the other states the
                // setClickable(false) at the top blocks the click.
                treasureChest.setOnClickListener(view -> claimLastDayReward(view));
            }
        } else {
            lastSignDayBgLayout.setBackgroundResource(R.drawable.gamesupport_gold_sign_tips_dialog_shadow_bg);
            treasureChest.setBackgroundResource(R.drawable.gamesupport_gold_sign_tips_dialog_open_box);
            lastGoldSignTips.setText("已领取大礼包");
            receiveResultTips.setText("请明天再来");
            goldLastDayHook.setVisibility(View.VISIBLE);
            goldLastDayText.setBackgroundResource(R.drawable.rgb_ebc98c_radius_8_bg);
            goldLastDayText.setAlpha(0.5f);
            treasureChest.setAlpha(0.5f);
            lastGoldSignTips.setAlpha(0.5f);
            receiveResultTips.setAlpha(0.5f);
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
        // Tracking and the callback run after the window is dismissed. The tracking event fires
        // only when the 1-based signDay names a config entry. A later call, such as a failed load
        // after the close button, does nothing.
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
        // After this, reload and hint events no longer reach the dismissed dialog.
        EventBus.getDefault().unregister(this);
    }

    // Positions the tip animation over the given day's cell (3 per row) or over the day-7 box.
    private void playLottie(int signDay) {
        // Returns if the views haven't been looked up yet, that is, before onCreate.
        if (signDaysRv == null) {
            return;
        }
        lottieView.setVisibility(View.VISIBLE);
        // The cast needs the Lottie view's parent in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lottieView.getLayoutParams();
        if (signDay == 7) {
            // The day-7 hint is placed by two fixed dimensions rather than by the grid math below.
            params.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.game_support_gold_sign_7day_tip_margin_top);
            params.leftMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.game_support_gold_sign_7day_tip_margin_right);
        } else {
            int itemWidth = getContext().getResources().getDimensionPixelOffset(R.dimen.game_support_gold_sign_item_width);
            if (signDay > 3) {
                // Folds later days onto a column: day 5 gives (5 - 1) % 3 + 1 = 2, the second
                // column of the second row, and any day above 3 lands on the second row.
                signDay = (signDay - 1) % 3 + 1;
                params.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.game_support_gold_sign_second_line_height);
            } else {
                params.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.game_support_gold_sign_first_line_height);
            }
            int halfItemWidth = itemWidth / 2;
            // The centre of the column plus a fixed offset: with an item width of 100 px and
            // column 2, the left margin is 50 + 100 + the tip margin.
            params.leftMargin = halfItemWidth + itemWidth * (signDay - 1) + getContext().getResources().getDimensionPixelOffset(R.dimen.game_support_gold_sign_item_tip_margin);
        }
        lottieView.setLayoutParams(params);
        // The hint loops until the view is hidden.
        lottieView.setRepeatCount(LottieDrawable.INFINITE);
        lottieView.setImageAssetsFolder("sign_tip/images");
        lottieView.setAnimation("sign_tip/data.json");
        lottieView.playAnimation();
    }


    /**
     * Delivered on the main thread because it changes views. TYPE_DOUBLE_REWARD moves the hint to
     * the event's day, TYPE_SIGN_IN hides it, and any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(SignTipEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getType()) {
            case SignTipEvent.TYPE_DOUBLE_REWARD:
                playLottie(event.getDay());
                break;
            case SignTipEvent.TYPE_SIGN_IN:
                if (lottieView != null) {
                    lottieView.setVisibility(View.GONE);
                }
                break;
        }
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
