/*
 * Shows the screen for a WeChat account that has been used on more than one device. It reads the
 * injected SelectDeviceBean, highlights the nickname in a notice, fills two cards from the first
 * two account entries, and tracks which card is selected. onConfirm sends the chosen entry's token
 * and the openid to SelectDevicePresenter.bindWithToken. The presenter answers through the
 * DeviceSelectListener methods: an error shows a toast, while success shows a toast, sets
 * RESULT_OK and finishes.
 */
package com.quavafen.luckyremove.module.login;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavafen.luckyremove.R;
import com.quavafen.luckyremove.business.activity.BaseActivity;
import com.quavafen.luckyremove.business.net.bean.account.CheckManyUserDto;
import com.quavafen.luckyremove.module.login.callback.DeviceSelectListener;

import java.util.ArrayList;

/**
 * 多账户时，选择使用哪个账户作为登录状态
 */
@Route(path = "/account/selectDevices")
public class SelectDeviceActivity extends BaseActivity implements DeviceSelectListener {

    /**
     * Filled by the ARouter injector from the Intent extra of the same name. initViews
     * dereferences it without a check, so it must be non-null by then.
     */
    @Autowired
    public SelectDeviceBean selectDeviceBean;

    public static final int REQUEST_CODE = 1001;

    private SelectDevicePresenter presenter;

    /**
     * initViews reads entries 0 and 1, so the list needs at least two entries or get throws
     * IndexOutOfBoundsException.
     */
    private ArrayList<CheckManyUserDto.UserMessageDtos> userMessageList;

    private String wxNickName;

    private String wxOpenid;

    /**
     * Index into userMessageList that onConfirm uses. It starts at 0 to match rlOne being marked
     * selected in initViews, and the handlers only ever set it to 0 or 1.
     */
    private int selectedIndex = 0;

    @Override
    protected void initViews() {
        // This activity is passed as both the Context for ApiClient and the listener that receives
        // the results.
        presenter = new SelectDevicePresenter(SelectDeviceActivity.this,this);
        wxNickName = selectDeviceBean.getWxNickName();
        wxOpenid = selectDeviceBean.getWxOpenid();
        userMessageList = selectDeviceBean.getList();
        findViewById(R.id.img_back).setOnClickListener(view -> onBackClick(view));

        TextView txtTitle = findViewById(R.id.tv_title);
        txtTitle.setText("多设备重复提示");

        TextView txtTips = findViewById(R.id.tv_tips_text);
        // The prefix "检测到微信账户" is seven characters, so the nickname begins at offset 7. A null
        // nickname would throw at length() on the next line.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("检测到微信账户" + wxNickName + "在不同设备登录过，不同设备账户信息将不会同步到同一账号，请选择账户进行绑定，绑定后将继续使用该账号的信息。绑定之后不可撤销，请你知悉~");
        // The colour covers [7, 7 + nickname length), e.g. a 4-character nickname spans offsets 7
        // to 11.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.color_F5A623)), 7, 7 + wxNickName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        txtTips.setText(spannableStringBuilder);

        TextView txtDeviceOne = findViewById(R.id.tv_device_one);
        TextView txtDeviceOneWallet = findViewById(R.id.tv_device_one_wallet);
        TextView txtDeviceOneCoin = findViewById(R.id.tv_device_one_coin);
        TextView txtDeviceOneRate = findViewById(R.id.tv_device_one_rate);
        TextView txtDeviceOneCoupon = findViewById(R.id.tv_device_one_coupon);
        bindDeviceInfo(userMessageList.get(0),txtDeviceOne,txtDeviceOneWallet,txtDeviceOneCoin,txtDeviceOneRate,txtDeviceOneCoupon);

        TextView txtDeviceTwo = findViewById(R.id.tv_device_two);
        TextView txtDeviceTwoWallet = findViewById(R.id.tv_device_two_wallet);
        TextView txtDeviceTwoCoin = findViewById(R.id.tv_device_two_coin);
        TextView txtDeviceTwoRate = findViewById(R.id.tv_device_two_rate);
        TextView txtDeviceTwoCoupon = findViewById(R.id.tv_device_two_coupon);
        bindDeviceInfo(userMessageList.get(1),txtDeviceTwo,txtDeviceTwoWallet,txtDeviceTwoCoin,txtDeviceTwoRate,txtDeviceTwoCoupon);

        RelativeLayout rlOne = findViewById(R.id.rl_one);
        // Card one starts selected, which is consistent with the initial selectedIndex of 0.
        rlOne.setSelected(true);
        RelativeLayout rlTwo = findViewById(R.id.rl_two);

        // Both handlers receive both layouts so that each one can set one card selected and clear
        // the other.
        rlOne.setOnClickListener(view -> selectDeviceOne(rlOne,rlTwo,view));
        rlTwo.setOnClickListener(view -> selectDeviceTwo(rlOne,rlTwo,view));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_device;
    }

    @Override
    protected boolean isTitleBarVisible() {
        return false;
    }

    /**
     * Goes back first, then reports the click to the Sensors Data auto-tracker.
     */
    @SensorsDataInstrumented
    private void onBackClick(View view) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void selectDeviceOne(RelativeLayout rlOne,RelativeLayout rlTwo,View view){
        rlOne.setSelected(true);
        rlTwo.setSelected(false);

        selectedIndex = 0;
    }

    private void selectDeviceTwo(RelativeLayout rlOne,RelativeLayout rlTwo,View view){
        rlOne.setSelected(false);
        rlTwo.setSelected(true);

        selectedIndex = 1;
    }

    /**
     * Fills one card from one account entry. An empty or null device name shows "未知设备". The wallet
     * and red-packet lines both read getRemain(), and the rate line converts coins at 10000 per
     * yuan.
     */
    private void bindDeviceInfo(CheckManyUserDto.UserMessageDtos device,TextView txtDevice,TextView txtDeviceWallet,TextView txtDeviceCoin,TextView txtDeviceRate,TextView txtDeviceCoupon){
        txtDevice.setText(TextUtils.isEmpty(device.getMobileName()) ? "未知设备":device.getMobileName());

        SpannableStringBuilder ssb = new SpannableStringBuilder("钱   包:  " + device.getRemain() + "元"); // 数额颜色
        // Offset 6 falls after "钱   包:", so the colour covers the two padding spaces, the amount
        // and "元".
        ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.color_434343)), 6
                , ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        txtDeviceWallet.setText(ssb);

        SpannableStringBuilder ssbCoin = new SpannableStringBuilder("现金豆:  " + device.getCoin()); // 数额颜色
        // Offset 4 falls after "现金豆:", so both the colour and the 1.7x size cover the two spaces
        // and the coin count.
        ssbCoin.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.color_FE981C)), 4
                , ssbCoin.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssbCoin.setSpan(new RelativeSizeSpan(1.7F), 4, ssbCoin.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        txtDeviceCoin.setText(ssbCoin);

        if (device.getCoin() > 0){
            // For example, 12345 coins gives 1.2345, which shows as "约1.23元". String.format uses
            // the default locale, so the decimal separator follows it.
            txtDeviceRate.setText("约" + String.format("%.2f", (double)device.getCoin() / 10000) + "元");
        } else {
            // A coin count of zero or less shows "0元" without the "约" prefix.
            txtDeviceRate.setText("0元");
        }
        // "无" replaces the amount when the remainder is zero or less. Offset 5 on the next line
        // falls after "红包余额:", so the colour covers the spaces and the value.
        SpannableStringBuilder ssbCoupon = new SpannableStringBuilder("红包余额:  " + (device.getRemain() > 0 ? device.getRemain() + "元":"无")); // 数额颜色
        ssbCoupon.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.color_434343)), 5
                , ssbCoupon.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        txtDeviceCoupon.setText(ssbCoupon);
    }

    /**
     * Binds the account at selectedIndex. The outcome returns through onDismiss on success or
     * onSelectError on failure.
     */
    public void onConfirm(View view){
        presenter.bindWithToken(userMessageList.get(selectedIndex).getToken(),wxOpenid);
    }

    @Override
    public void onSelectError(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDeviceSelected(SelectDeviceBean selectDeviceBean) {
    }

    /**
     * The presenter calls this after a successful bind. RESULT_OK tells a caller that started this
     * screen for a result that login finished.
     */
    @Override
    public void onDismiss() {
        Toast.makeText(getApplicationContext(),"登录成功",Toast.LENGTH_SHORT).show();
        setResult(Activity.RESULT_OK);
        finish();
    }
}
