/*
 * Renders the sign-in days as RecyclerView rows in a purple and yellow style, and offers a
 * rewarded video that doubles the current day's reward. The caller sets currentDay and
 * doubleRewardState, then setDays, whose rebind lets onBindViewHolder style each row as unclaimed,
 * double-reward or claimed. When the state becomes 1, setDoubleRewardState loads a single
 * AdWorker. A click on the current row then either shows that ad or a no-ad toast, and
 * SignDataManager receives both the click tracking and the reward completion.
 */
package com.obraren.gamesupport.signInDialog.sign_tips;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.gamesupport.R;
import com.obraren.gamesupport.signInDialog.data.SignDay;
import com.obraren.gamesupport.signInDialog.manager.SignDataManager;
import com.obraren.sceneadsdk.ad.listener.SimpleAdListener;
import com.obraren.sceneadsdk.core.AdWorker;

import java.util.ArrayList;
import java.util.List;

public class SignDayRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "SignDayRvAdapter";

    /**
     * Filled by setDays; index i is day i + 1.
     */
    private List<SignDay> days = new ArrayList<>();

    /**
     * One-based current day; earlier days render as claimed.
     */
    private int currentDay = 1;

    /**
     * 0 keeps the current day unclaimed, 1 makes it the video double-reward row, and any other
     * value draws it as claimed.
     */
    private int doubleRewardState;

    private Activity activity;

    private AdWorker rewardAd;

    /**
     * Flipped only by onAdLoaded; gates rewardAd.show() in onDoubleRewardClick.
     */
    private boolean adLoaded = false;

    public SignDayRvAdapter(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.gamesupport_sign_tips_dialog_content_item_layout, parent, false);
        return new SignDayViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SignDayViewHolder viewHolder = (SignDayViewHolder) holder;

        // Converts the zero-based position to the one-based day, so position 0 is day 1.
        int realPosition = position + 1;

        // Glow visibility and typeface are reset first because a recycled holder may have been a
        // hidden-glow claimed row or a bold double row.
        viewHolder.glowIcon.setVisibility(View.VISIBLE);
        viewHolder.coinNum.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        // Future days, and the current day when state is 0, show their amount. With currentDay 5
        // and state 1, days 1–4 are claimed, day 5 is the double row and day 6 onward show "+"
        // plus their draw value.
        if (realPosition >= currentDay && (realPosition != currentDay || doubleRewardState == 0)) {
            viewHolder.glowIcon.setImageResource(R.drawable.gamesupport_sign_tips_dialog_glow_unget_bg);
            viewHolder.itemContentLayout.setBackgroundResource(R.drawable.gamesupport_sign_tips_dialog_purple_bg);
            viewHolder.coinIcon.setImageResource(R.drawable.gamesupport_sign_tips_dialog_coin_unget);
            viewHolder.dayText.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.coinNum.setTextColor(Color.parseColor("#ffd619"));
            SignDay day = days.get(position);
            viewHolder.coinNum.setText("+" + day.getDrawValue());
        } else {
            viewHolder.itemContentLayout.setBackgroundResource(R.drawable.gamesupport_sign_tips_dialog_yellow_bg);
            viewHolder.dayText.setTextColor(Color.parseColor("#F8A63B"));
            // Double-reward row: bold text, video icon and the bright glow; unlike the gold
            // adapter, nothing is posted to EventBus here.
            if (realPosition == currentDay && doubleRewardState == 1) {
                viewHolder.coinNum.setTextColor(Color.parseColor("#FA4A1F"));
                viewHolder.dayText.setTextColor(Color.parseColor("#CC7400"));
                viewHolder.coinNum.setText("翻倍");
                viewHolder.coinNum.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                viewHolder.coinIcon.setImageResource(R.drawable.gamesupport_sign_tips_dialog_video);
                viewHolder.glowIcon.setImageResource(R.drawable.gamesupport_sign_tips_dialog_glow_bg);
            } else {
                // Claimed rows drop the glow entirely; this is the only branch that hides it.
                viewHolder.glowIcon.setVisibility(View.GONE);
                viewHolder.coinNum.setTextColor(Color.parseColor("#EF9503"));
                viewHolder.coinNum.setText("已领");
                viewHolder.coinIcon.setImageResource(R.drawable.gamesupport_sign_tips_dialog_coin_get);
            }
        }

        // Set after the branches so every row gets its day label whatever its state.
        viewHolder.dayText.setText("第" + realPosition + "天");
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    /**
     * Null keeps the existing rows; otherwise all rows are replaced and rebound, which also
     * applies any earlier setCurrentDay or setDoubleRewardState values.
     */
    public void setDays(List<SignDay> days) {
        if (days != null) {
            this.days.clear();
            this.days.addAll(days);
            notifyDataSetChanged();
        }
    }

    /**
     * Only state 1 triggers the ad load, and nothing is rebound until the next setDays.
     */
    public void setDoubleRewardState(int doubleRewardState) {
        this.doubleRewardState = doubleRewardState;
        if (this.doubleRewardState == 1) {
            loadRewardAd();
        }
    }

    /**
     * No rebind happens here, so this must precede setDays to change the rows.
     */
    public void setCurrentDay(int currentDay) {
        this.currentDay = currentDay;
    }

    private class SignDayViewHolder extends RecyclerView.ViewHolder {

        public ImageView coinIcon;

        public TextView coinNum;

        public TextView dayText;

        public RelativeLayout itemContentLayout;

        public ImageView glowIcon;

        public SignDayViewHolder(@NonNull View itemView) {
            super(itemView);
            coinIcon = itemView.findViewById(R.id.coin_iv);
            coinNum = itemView.findViewById(R.id.coin_num);
            dayText = itemView.findViewById(R.id.day_text);
            itemContentLayout = itemView.findViewById(R.id.item_content_layout);
            glowIcon = itemView.findViewById(R.id.glow_iv);

            // Acts only when the clicked row is the current day and the state is 1; the analytics
            // call runs for every click.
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
     * Falls back to a toast while the ad is not loaded; tracking with drawValue and currentDay
     * happens in both cases.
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
     * Guarded by the null check so repeated state changes to 1 create and load only one worker.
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

            // Reward completion is forwarded to SignDataManager.handleRewardFinish; the adapter's
            // own fields stay unchanged.
            @Override
            public void onRewardFinish() {
                Log.i(TAG, "onRewardFinish");
                SignDataManager.getInstance(activity).handleRewardFinish();
            }
        });
        rewardAd.load();
    }
}
