/*
 * Builds a test form for launching CocosWebViewActivity. Each checkbox and text field is bound to
 * a PreferenceStore key, so every edit is saved at once and the last values reappear when the form
 * is rebuilt. Launching reads the stored values back, not the views, and packs them as intent
 * extras. A QR scan through CocosScanActivity can fill the URL field, and a button fills the fake
 * header field from FakePheadProvider.
 */
package com.obraren.cocossupport.view;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.cocossupport.R;
import com.obraren.cocossupport.utils.FakePheadProvider;
import com.obraren.cocossupport.utils.PreferenceStore;
import com.obraren.sceneadsdk.base.BaseFragment;

/**
 * H5页配置和跳转
 */
public class CocosWebSettingFragment extends BaseFragment implements View.OnClickListener {

    public static final String FAKE_PHEAD_KEY = "fake_phead";
    public static final String IS_CHANGE_PHEAD_KEY = "is_change_phead";

    /**
     * Kept as a field because onActivityResult writes the scanned URL into it.
     */
    private EditText htmlUrlView;

    @Override
    protected int a() {
        return R.layout.fragment_xcocos_test_web;
    }

    @Override
    protected void b() {
        CheckBox withHead = (CheckBox) a(R.id.withHead);
        CheckBox showTitle = (CheckBox) a(R.id.showTitle);
        CheckBox usePost = (CheckBox) a(R.id.usePost);
        CheckBox takeOverBackPressed = (CheckBox) a(R.id.takeOverBackPressed);
        CheckBox callbackWhenResumeAndPause = (CheckBox) a(R.id.callbackWhenResumeAndPause);
        CheckBox showToolbar = (CheckBox) a(R.id.showToolBar);
        CheckBox isChangePhead = (CheckBox) a(R.id.is_change_phead);
        //控制页面返回
        CheckBox controlPageBack = (CheckBox) a(R.id.controlPageBack);

        //  带头部
        bindCheckBox(withHead, "withHead");
        //  显示Title
        bindCheckBox(showTitle, "showTitle");
        //  使用Post请求
        bindCheckBox(usePost, "usePost");
        //  控制页面返回
        bindCheckBox(controlPageBack, "controlPageBack");
        // 接管返回;
        bindCheckBox(takeOverBackPressed, "takeOverBackPressed");
        //页面处于回到前台或者从前台消失的时候回调
        bindCheckBox(callbackWhenResumeAndPause, "callbackWhenResumAndPause");
        bindCheckBox(showToolbar, "showToolbar");
        // onClick reads these same string keys, so renaming a key here breaks the link between the
        // form and the launch.
        bindCheckBox(isChangePhead, IS_CHANGE_PHEAD_KEY);

        EditText title = (EditText) a(R.id.title);
        EditText postData = (EditText) a(R.id.postData);
        EditText backLaunchParam = (EditText) a(R.id.backLaunchParams);
        EditText registerMessage = (EditText) a(R.id.registerMessage);
        htmlUrlView = (EditText) a(R.id.html);
        EditText fakePheadView = (EditText) a(R.id.fake_phead);

        bindTextField(title, "title");
        bindTextField(postData, "postData");
        bindTextField(backLaunchParam, "backLaunchParams");
        bindTextField(htmlUrlView, "htmlUrl");
        bindTextField(fakePheadView, FAKE_PHEAD_KEY);

        // Filling the field through setText also fires its text watcher, which stores the header
        // under FAKE_PHEAD_KEY.
        a(R.id.get_phead_btn).setOnClickListener(view -> fillFakePhead(fakePheadView, view));

        a(R.id.launch).setOnClickListener(this);
        a(R.id.scan_qr).setOnClickListener(view -> startQrScan(view));
    }

    private void fillFakePhead(EditText fakePheadView, View view) {
        try {
            Object fakePhead = FakePheadProvider.getPhead(getContext());
            // A newline after every comma spreads the text over lines, e.g. "x:1,y:2" becomes
            // "x:1," and "y:2" on two lines.
            String jsonFakePhead = fakePhead.toString().replaceAll(",", ",\n");
            fakePheadView.setText(jsonFakePhead);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    protected void c() {

    }

    /**
     * 启动二维码扫描
     */
    @SensorsDataInstrumented
    private void startQrScan(View view) {
        // Unlocked orientation lets the scanner rotate, and the result comes back to this
        // fragment's onActivityResult because the scan is started for the fragment.
        IntentIntegrator.forSupportFragment(this).setOrientationLocked(false).setCaptureActivity(CocosScanActivity.class).initiateScan();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void bindTextField(EditText editText, String key) {
        String text = PreferenceStore.getInstance().getString(key);
        // An empty or missing stored value leaves the layout's own text in place.
        if (!TextUtils.isEmpty(text)) {
            editText.setText(text);
        }

        editText.setTag(key);
        // Every change, including setText calls made in code, is written straight to the store, so
        // the store holds the field's latest text.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();
                PreferenceStore.getInstance().putString(key, value);
            }
        });

    }

    private void bindCheckBox(CheckBox checkBox, String key) {
        // The saved state is restored before the listener is attached, so restoring it does not
        // trigger a save.
        checkBox.setChecked(PreferenceStore.getInstance().getBoolean(key));
        checkBox.setTag(key);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SensorsDataInstrumented
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved as the text "1" or "0"; onClick treats only "1" as true.
                String value = isChecked ? "1" : "0";
                PreferenceStore.getInstance().putString(key, value);
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });

    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // Values come from the store rather than the views, which works because each view's
        // listener saved it on every change.
        String htmlUrl = PreferenceStore.getInstance().getString("htmlUrl");
        String title = PreferenceStore.getInstance().getString("title");
        // Any stored value other than "1", or none at all, yields false.
        boolean withHead = "1".equals(PreferenceStore.getInstance().getString("withHead"));
        boolean showToolbar = "1".equals(PreferenceStore.getInstance().getString("showToolbar"));
        boolean takeOverBackPressed = "1".equals(PreferenceStore.getInstance().getString("takeOverBackPressed"));
        boolean callbackWhenResumAndPause = "1".equals(PreferenceStore.getInstance().getString("callbackWhenResumAndPause"));
        boolean showTitle = "1".equals(PreferenceStore.getInstance().getString("showTitle"));
        String backLaunchParams = PreferenceStore.getInstance().getString("backLaunchParams");
        boolean usePost = "1".equals(PreferenceStore.getInstance().getString("usePost"));
        boolean controlPageBack = "1".equals(PreferenceStore.getInstance().getString("controlPageBack"));
        String postData = PreferenceStore.getInstance().getString("postData");

        Intent intent = new Intent();
        intent.setClass(getContext(), CocosWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("htmlUrl", htmlUrl);
        intent.putExtra("withHead", withHead);
        intent.putExtra("showToolbar", showToolbar);
        intent.putExtra("takeOverBackPressed", takeOverBackPressed);
        intent.putExtra("callbackWhenResumAndPause", callbackWhenResumAndPause);
        intent.putExtra("showTitle", showTitle);
        intent.putExtra("backLaunchParams", backLaunchParams);
        intent.putExtra("usePost", usePost);
        intent.putExtra("postData", postData);
        intent.putExtra("controlPageBack",controlPageBack);
        // The finished intent, holding all eleven values, is handed with the host activity to
        // com.obraren.sceneadsdk.n.b.a.a.
        com.obraren.sceneadsdk.n.b.a.a(getActivity(), intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // This is null when the request did not come from IntentIntegrator, and a cancelled scan
        // gives a result with null contents; both cases go to super.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null && result.getContents() != null) {
            Toast.makeText(getContext(), "扫描成功", Toast.LENGTH_LONG).show();
            String jumpUrl = result.getContents();
            // An empty scan still shows the success toast but changes nothing.
            if (!TextUtils.isEmpty(jumpUrl)) {
                htmlUrlView.setText(jumpUrl);
                PreferenceStore.getInstance().putString("htmlUrl", jumpUrl);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
