package com.quavafen.luckyremove.module.lauch;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.quavafen.luckyremove.R;
import com.quavafen.luckyremove.business.channel.ActivityChannelStore;
import com.quavafen.luckyremove.business.check.AppCheckHelper;
import com.quavafen.luckyremove.module.dialog.message.MessageDialog;
import com.quavafen.luckyremove.module.lucky.model.LuckyConfig;
import com.quavafen.luckyremove.module.main.data.RemoteApi;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The launch screen's work: startup, consent check, launch config from the server and the lucky
 * element shown from it.
 */
public class LaunchPresenter {
    private final Context context;
    private final LaunchCallback callback;
    private final RemoteApi remoteApi;

    /**
     * The lucky element is handed on once, from whichever config load answers first, so a reload
     * cannot show it or finish it a second time.
     */
    private boolean luckyDataDelivered;

    public LaunchPresenter(Context context, LaunchCallback callback) {
        this.context = context;
        this.callback = callback;
        this.remoteApi = new RemoteApi(context);
    }

    public void initialize() {
        callback.onStartupFinished();
    }

    /**
     * Consent not given yet -> onConsentResult(true, text); given -> onConsentResult(false, text).
     */
    public void checkPrivacy() {
        boolean agreed = context.getSharedPreferences(MessageDialog.PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(MessageDialog.KEY_AGREED, false);
        callback.onConsentResult(!agreed, context.getString(R.string.launch_consent_text));
    }

    /**
     * Loads the launch config: sets check mode and the channel switch, and hands the lucky element
     * (null on a failure or when there is none) to onLuckyDataLoaded.
     *
     * @param reload true for the load that follows the phone-state permission result
     */
    public void loadConfig(boolean reload) {
        remoteApi.requestLaunchConfig(this::onConfigResponse, error -> deliverLuckyData(null));
    }

    /**
     * A granted result reports the permissions ready (onPermissionsReady).
     */
    public void setPermissionGranted(boolean granted) {
        if (granted) {
            callback.onPermissionsReady();
        }
    }

    /**
     * Shows the lucky element; closing it calls onAdFinished.
     */
    public void showLuckyElement(LuckyConfig config, FragmentManager fragmentManager) {
        LuckyElementDialog dialog = LuckyElementDialog.newInstance(config);
        dialog.setOnCloseListener(callback::onAdFinished);
        dialog.show(fragmentManager, LuckyElementDialog.TAG);
    }

    private void onConfigResponse(JSONObject response) {
        JSONObject data = response != null && response.optInt("code", -1) == 0
                ? response.optJSONObject("data") : null;
        if (data == null) {
            deliverLuckyData(null);
            return;
        }
        AppCheckHelper.setCheckMode(data.optBoolean("checkMode"));
        ActivityChannelStore.setEnabled(data.optBoolean("channelEnabled"));
        deliverLuckyData(toLuckyConfig(data.optJSONObject("luckyConfig")));
    }

    private void deliverLuckyData(LuckyConfig config) {
        if (luckyDataDelivered) {
            return;
        }
        luckyDataDelivered = true;
        callback.onLuckyDataLoaded(config);
    }

    private static LuckyConfig toLuckyConfig(JSONObject json) {
        if (json == null) {
            return null;
        }
        LuckyConfig config = new LuckyConfig();
        config.setEnabled(json.optBoolean("enabled"));
        config.setTitle(json.optString("title"));
        config.setCount(json.optInt("count"));
        config.setLabel(json.optString("label"));
        config.setLevel(json.optInt("level"));
        ArrayList<String> items = new ArrayList<>();
        JSONArray array = json.optJSONArray("items");
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(array.optString(i));
        }
        config.setItems(items);
        return config;
    }

    /**
     * The lucky element: its title, items and label, and a close button.
     */
    public static class LuckyElementDialog extends DialogFragment {
        public static final String TAG = "lucky_element";
        private static final String ARG_TITLE = "title";
        private static final String ARG_ITEMS = "items";
        private static final String ARG_LABEL = "label";

        private Runnable onCloseListener;

        static LuckyElementDialog newInstance(LuckyConfig config) {
            Bundle args = new Bundle();
            args.putString(ARG_TITLE, config.getTitle());
            args.putStringArrayList(ARG_ITEMS, config.getItems());
            args.putString(ARG_LABEL, config.getLabel());
            LuckyElementDialog dialog = new LuckyElementDialog();
            dialog.setArguments(args);
            // Closed only by its button, which is what reports it finished.
            dialog.setCancelable(false);
            return dialog;
        }

        void setOnCloseListener(Runnable listener) {
            this.onCloseListener = listener;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            Context context = requireContext();
            Bundle args = requireArguments();
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    context.getResources().getDisplayMetrics());

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER_HORIZONTAL);
            root.setBackgroundColor(Color.WHITE);
            root.setPadding(padding, padding, padding, padding);

            root.addView(text(context, args.getString(ARG_TITLE), 18, Color.BLACK));
            ArrayList<String> items = args.getStringArrayList(ARG_ITEMS);
            if (items != null) {
                for (String item : items) {
                    root.addView(text(context, item, 15, Color.DKGRAY));
                }
            }
            root.addView(text(context, args.getString(ARG_LABEL), 13, Color.GRAY));

            Button close = new Button(context);
            close.setText(R.string.launch_lucky_close);
            close.setOnClickListener(v -> {
                dismiss();
                // Reported once: a second tap before the dialog is gone reports nothing.
                Runnable listener = onCloseListener;
                onCloseListener = null;
                if (listener != null) {
                    listener.run();
                }
            });
            root.addView(close);
            return root;
        }

        private static TextView text(Context context, String value, int sizeSp, int color) {
            TextView textView = new TextView(context);
            textView.setText(value);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
            textView.setTextColor(color);
            textView.setGravity(Gravity.CENTER);
            return textView;
        }
    }
}
