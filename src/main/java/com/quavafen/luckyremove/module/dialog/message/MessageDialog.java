/*
 * Builds its whole layout in code in onCreate: a centered title, the consent text inside a
 * ScrollView, and a row of two equally wide buttons. Either button goes through answer, which
 * stores only an agreement, dismisses the dialog, then tells the listener if one is set. The
 * preference names are public so LaunchPresenter.checkPrivacy reads the stored answer under the
 * same file and key.
 */
package com.quavafen.luckyremove.module.dialog.message;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavafen.luckyremove.R;

/**
 * The consent dialog: shows the consent text with agree and decline buttons. Agreeing is stored,
 * so the next launch knows it. Back does not close it.
 */
public class MessageDialog extends Dialog {
    /**
     * Shared with LaunchPresenter.checkPrivacy; renaming either one makes earlier agreements read
     * as not given, so the dialog shows again.
     */
    public static final String PREFS_NAME = "launch_consent";
    public static final String KEY_AGREED = "agreed";

    /**
     * Gets the user's answer: true = agreed.
     */
    public interface OnResultListener {
        void onResult(boolean agreed);
    }

    private final String text;
    private OnResultListener resultListener;

    public MessageDialog(Context context, String text) {
        super(context);
        this.text = text;
        // A non-cancelable dialog also ignores touches outside it, so only the two buttons can end
        // it.
        setCancelable(false);
    }

    /**
     * Optional; with no listener the answer is still stored and the dialog still closes.
     */
    public void setOnResultListener(OnResultListener listener) {
        this.resultListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        // 16 dp in pixels, for example 32 px at density 2.0; it is used for the outer padding and
        // for the gap above and below the message.
        int padding = dp(16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        title.setText(R.string.launch_consent_title);
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        ScrollView scrollView = new ScrollView(context);
        TextView message = new TextView(context);
        message.setText(text);
        message.setTextColor(Color.DKGRAY);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        message.setPadding(0, padding, 0, padding);
        scrollView.addView(message);
        // Height 0 with weight 1 gives the scroll view the room the title and buttons leave, and
        // long consent text scrolls inside it.
        root.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button decline = new Button(context);
        decline.setText(R.string.launch_consent_decline);
        decline.setOnClickListener(v -> answer(false));
        Button agree = new Button(context);
        agree.setText(R.string.launch_consent_agree);
        agree.setOnClickListener(v -> answer(true));
        // Zero width and equal weights split the row evenly between decline and agree.
        buttons.addView(decline, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(agree, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);

        setContentView(root);
    }

    /**
     * Declining writes nothing, so the stored flag stays false and checkPrivacy asks again on the
     * next launch.
     */
    private void answer(boolean agreed) {
        if (agreed) {
            getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                    .putBoolean(KEY_AGREED, true).apply();
        }
        // The dialog is dismissed before the listener runs, so the listener can open the next
        // screen without this dialog still on top.
        dismiss();
        if (resultListener != null) {
            resultListener.onResult(agreed);
        }
    }

    private int dp(int value) {
        // The cast truncates toward zero: 16 dp at density 1.5 gives 24 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }
}
