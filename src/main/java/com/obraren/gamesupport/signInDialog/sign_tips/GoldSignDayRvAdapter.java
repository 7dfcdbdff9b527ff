/*
 * Shows one row per sign-in day in a RecyclerView and lets the user watch a rewarded video for the
 * current day's doubled reward. The caller supplies currentDay, doubleRewardState and the day
 * list, and onBindViewHolder derives each row's look from them. A click on the current row goes
 * through onDoubleRewardClick to the rewarded ad, which loadRewardAd creates once when the state
 * becomes 1. When the current row binds in the double-reward state, it also posts a SignTipEvent
 * on the default EventBus so the tip animation can be placed over that day.
 */
package com.obraren.gamesupport.signInDialog.sign_tips;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.gamesupport.R;
import com.obraren.gamesupport.signInDialog.event.SignTipEvent;
import com.obraren.gamesupport.signInDialog.data.SignDay;
import com.obraren.gamesupport.signInDialog.manager.SignDataManager;
import com.obraren.sceneadsdk.ad.listener.SimpleAdListener;
import com.obraren.sceneadsdk.core.AdWorker;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GoldSignDayRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "GoldSignDayRvAdapter";

    /**
     * Copied in by setDays; index i holds day i + 1, so the list order defines the day numbering.
     */
    private List<SignDay> days = new ArrayList<>();

    /**
     * One-based day of the cycle being signed; rows before it are drawn as claimed.
     */
    private int currentDay = 1;

    /**
     * Compared only with 0 and 1: 0 leaves the current day unclaimed and showing its amount, 1
     * turns it into the video double-reward row, and any other value draws it as claimed.
     */
    private int doubleRewardState;

    private Activity activity;

    private AdWorker rewardAd;

    /**
     * Set by the ad listener's onAdLoaded; until then a double-reward click only shows the no-ad
     * toast.
     */
    private boolean adLoaded = false;

    public GoldSignDayRvAdapter(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.gamesupport_gold_sign_tips_dialog_content_item_layout, parent, false);
        return new GoldViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GoldViewHolder viewHolder = (GoldViewHolder) holder;

        // Adapter positions are zero-based but days are one-based, so position 0 is day 1.
        int realPosition = position + 1;
        viewHolder.dayText.setText("第" + realPosition + "天");
        // Alpha and the hook icon are reset on every bind because a recycled holder may still
        // carry the dimmed claimed look of an earlier row.
        viewHolder.dayText.setAlpha(1);
        viewHolder.coinNum.setAlpha(1);
        viewHolder.hookIcon.setVisibility(View.GONE);

        // True for days after currentDay, and for currentDay itself when doubleRewardState is 0.
        // With currentDay 3 and state 0, days 1–2 are claimed and day 3 onward are unclaimed. With
        // state 1, days 1–2 are claimed, day 3 is the double-reward row and day 4 onward are
        // unclaimed.
        if (realPosition >= currentDay && (realPosition != currentDay || doubleRewardState == 0)) {
            viewHolder.signItemLayout.setBackgroundResource(R.drawable.gamesupport_gold_sign_tips_dialog_deep_bg);
            viewHolder.coinIcon.setImageResource(R.drawable.gamesupport_gold_sign_tips_dialog_coin_unget);
            viewHolder.dayText.setBackgroundResource(R.drawable.rgb_ffb64b_radius_8_bg);
            SignDay day = days.get(position);
            viewHolder.coinNum.setText("+" + day.getDrawValue());
        } else {
            viewHolder.signItemLayout.setBackgroundResource(R.drawable.gamesupport_gold_sign_tips_dialog_shadow_bg);
            if (realPosition == currentDay && doubleRewardState == 1) {
                viewHolder.coinNum.setText("翻倍奖励");
                viewHolder.coinIcon.setImageResource(R.drawable.gamesupport_gold_sign_tips_dialog_video);
                viewHolder.dayText.setBackgroundResource(R.drawable.rgb_ebc98c_radius_8_bg);

                // Posted on every bind of this row, so each rebind, such as the one from setDays,
                // sends the day again.
                EventBus.getDefault().post(new SignTipEvent(SignTipEvent.TYPE_DOUBLE_REWARD, realPosition));
            } else {
                viewHolder.signItemLayout.setBackgroundResource(R.drawable.gamesupport_gold_sign_tips_dialog_shadow_bg);
                viewHolder.coinNum.setText("已领");
                viewHolder.coinIcon.setImageResource(R.drawable.gamesupport_sign_tips_dialog_coin_get);
                viewHolder.dayText.setBackgroundResource(R.drawable.rgb_ebc98c_radius_8_bg);

                viewHolder.dayText.setAlpha(0.5f);
                viewHolder.coinNum.setAlpha(0.5f);
                viewHolder.hookIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    /**
     * A null list is ignored and the current rows stay. Otherwise the rows are replaced and all of
     * them rebound, which is also when values from setCurrentDay and setDoubleRewardState take
     * effect.
     */
    public void setDays(List<SignDay> days) {
        if (days != null) {
            this.days.clear();
            this.days.addAll(days);
            notifyDataSetChanged();
        }
    }

    /**
     * Moving to state 1 starts loading the rewarded ad before any click; the rows are not rebound
     * here.
     */
    public void setDoubleRewardState(int doubleRewardState) {
        this.doubleRewardState = doubleRewardState;
        if (this.doubleRewardState == 1) {
            loadRewardAd();
        }
    }

    /**
     * Does not rebind, so call it before setDays for the new day to show.
     */
    public void setCurrentDay(int currentDay) {
        this.currentDay = currentDay;
    }

    private class GoldViewHolder extends RecyclerView.ViewHolder {

        public ImageView coinIcon;

        public TextView coinNum;

        public TextView dayText;

        public RelativeLayout itemContentLayout;

        public LottieAnimationView lottieView;

        public ImageView hookIcon;

        public FrameLayout signItemLayout;

        public GoldViewHolder(@NonNull View itemView) {
            super(itemView);
            coinIcon = itemView.findViewById(R.id.coin_iv);
            coinNum = itemView.findViewById(R.id.coin_num);
            dayText = itemView.findViewById(R.id.day_text);
            itemContentLayout = itemView.findViewById(R.id.item_content_layout);
            hookIcon = itemView.findViewById(R.id.hook_iv);
            signItemLayout = itemView.findViewById(R.id.sign_item_layout);

            // Only the current day's row in state 1 reacts; every click is still passed to the
            // analytics tracker.
            itemContentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (getAdapterPosition() + 1 == currentDay && doubleRewardState == 1) {
                        onDoubleRewardClick(days.get(getAdapterPosition()).getDrawValue());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Shows the ad only once it has loaded, otherwise a toast; the click is tracked with the
     * amount and currentDay either way.
     */
    public void onDoubleRewardClick(int drawValue) {
        if (adLoaded && rewardAd != null) {
            rewardAd.show();
        } else {
            com.obraren.sceneadsdk.util.toast.ToastUtils.show(activity, activity.getString(R.string.gamesupport_winning_dialog_no_ad_tip));
        }
        SignDataManager.getInstance(activity).trackEvent("点击翻倍", "翻倍弹窗", drawValue, currentDay);
    }

    /**
     * Later calls keep the first worker, so at most one ad is created per adapter.
     */
    private void loadRewardAd() {
        if (rewardAd != null) {
            return;
        }

        rewardAd = new AdWorker(activity, "333", null, new SimpleAdListener() {
            @Override
            public void onAdLoaded() {
                adLoaded = true;
                Log.i(TAG, "onAdLoaded");
            }

            // Completion is handed to SignDataManager.handleRewardFinish; the adapter changes none
            // of its own state here.
            @Override
            public void onRewardFinish() {
                Log.i(TAG, "onRewardFinish");
                SignDataManager.getInstance(activity).handleRewardFinish();
            }
        });
        rewardAd.load();
    }
}
