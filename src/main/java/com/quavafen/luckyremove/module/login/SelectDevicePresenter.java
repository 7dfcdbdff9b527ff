/*
 * Runs WeChat login over ApiClient and reports back through a DeviceSelectListener.
 * loginWithWechat first stores the full login payload in loginParams, then asks the server whether
 * the openid maps to several users. A single user goes on to performLogin, which sends
 * loginParams, while several users are wrapped in a SelectDeviceBean for the view. bindWithToken
 * switches to a chosen account's token, and logout clears the stored token. A successful login or
 * bind saves the token and posts EventMessage 3 on EventBus, and each view callback is skipped
 * once onDestroy has set destroyed.
 */
package com.quavafen.luckyremove.module.login;

import android.content.Context;

import com.quavafen.luckyremove.application.StepGiftApplication;
import com.quavafen.luckyremove.business.event.EventMessage;
import com.quavafen.luckyremove.business.presenter.BasePresenter;
import com.quavafen.luckyremove.business.net.api.ApiClient;
import com.quavafen.luckyremove.business.net.CommonServerError;
import com.quavafen.luckyremove.business.net.bean.NetworkResultHelper;
import com.quavafen.luckyremove.business.net.bean.account.CheckManyUserDto;
import com.quavafen.luckyremove.business.net.bean.account.LoginResultBean;
import com.quavafen.luckyremove.business.session.SessionManager;
import com.quavafen.luckyremove.module.login.callback.DeviceSelectListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectDevicePresenter implements BasePresenter {
    private DeviceSelectListener view;

    /**
     * Set only by onDestroy, which also nulls view. Callbacks test it before touching view because
     * responses can arrive after the screen is gone.
     */
    private boolean destroyed;

    private ApiClient apiClient;

    /**
     * loginWithWechat writes this before sending the check request, and performLogin reads it. A
     * second loginWithWechat replaces it even if the first check has not returned.
     */
    private JSONObject loginParams;

    public SelectDevicePresenter(Context context,DeviceSelectListener view) {
        this.view = view;
        apiClient = new ApiClient(context);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    /**
     * Builds {"data":{loginType 1, avatar, nickname, openid, unionid}} for the later login, but
     * first sends only the openid to checkManyUser.
     */
    public void loginWithWechat(String wxOpenid,String wxUnionid,String wxAvatarUrl,String wxNickName){
        JSONObject userJson = new JSONObject();

        try {
            userJson.put("loginType",1);
            userJson.put("wxAvatarUrl",wxAvatarUrl);
            userJson.put("wxNickName",wxNickName);
            userJson.put("wxOpenid",wxOpenid);
            userJson.put("wxUnionid",wxUnionid);

            loginParams = new JSONObject();
            loginParams.put("data",userJson);

            // Any exception from building or sending the check request is swallowed here without a
            // log. A JSONException from the outer puts is printed instead.
            try {
                JSONObject json = new JSONObject();
                JSONObject dataJson = new JSONObject();
                dataJson.put("wxOpenid",wxOpenid);
                json.put("data",dataJson);
                apiClient.checkManyUser(json, new NetworkResultHelper<CheckManyUserDto>(){
                    @Override
                    public void onSuccess(CheckManyUserDto checkManyUserDto) {
                        handleCheckResult(checkManyUserDto);
                    }

                    public void handleCheckResult(CheckManyUserDto checkManyUserDto){
                        // A value of 0 means one user, so login goes ahead directly. Any other
                        // value means several accounts and the view must let the user choose.
                        if (checkManyUserDto.getIsManyUser() == 0){
                            performLogin();
                        } else {
                            // wxNickName and wxOpenid are the method parameters captured by this
                            // anonymous class.
                            SelectDeviceBean selectDeviceBean = new SelectDeviceBean(checkManyUserDto.getUserMessageDtos(),wxNickName,wxOpenid);
                            if (!destroyed) {
                                view.onDeviceSelected(selectDeviceBean);
                            }
                        }
                    }

                    @Override
                    public void onFail(CommonServerError error) {
                        if (!destroyed) {
                            // A null error falls back to a fixed generic message.
                            view.onSelectError(error == null ? "出错了，请稍后再试" : error.getMsg());
                        }
                    }
                });
            } catch (Exception e){}
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * 登录接口
     */
    private void performLogin(){
        try {
            // Sends the loginParams prepared by loginWithWechat. Exceptions from the call are
            // swallowed.
            apiClient.login(loginParams, new NetworkResultHelper<LoginResultBean>() {
                @Override
                public void onSuccess(LoginResultBean loginResultBean) {
                    handleLoginResult(loginResultBean);
                }

                // The token is saved and event 3 posted even after onDestroy. Only the view
                // callback is guarded.
                public void handleLoginResult(LoginResultBean loginResultBean){
                    //登录成功 保存token
                    SessionManager.saveToken(StepGiftApplication.getAppContext(),loginResultBean.getToken());
                    //广播登录结果
                    EventBus.getDefault().post(new EventMessage(3,loginResultBean));
                    if (!destroyed) {
                        view.onDismiss();
                    }
                }

                @Override
                public void onFail(CommonServerError error) {
                    if (!destroyed) {
                        view.onSelectError(error == null ? "出错了，请稍后再试" : error.getMsg());
                    }
                }
            });
        } catch (Exception e){

        }
    }

    /**
     * Sends {"data":{"changeToken","wxOpenid"}}. On success it saves the passed token itself, not
     * anything from the response, and posts event 3 with a LoginResultBean built from 0 and that
     * token.
     */
    public void bindWithToken(String token,String wxOpenid){
        JSONObject json = new JSONObject();

        try {
            JSONObject dataJson = new JSONObject();
            dataJson.put("changeToken",token);
            dataJson.put("wxOpenid",wxOpenid);
            json.put("data",dataJson);
            // The raw NetworkResultHelper hands onSuccess a plain Object, and the response body is
            // not read.
            apiClient.changeAccount(json, new NetworkResultHelper() {
                @Override
                public void onSuccess(Object o) {
                    //保存token
                    SessionManager.saveToken(StepGiftApplication.getAppContext(),token);
                    //广播登录结果
                    EventBus.getDefault().post(new EventMessage(3,new LoginResultBean(0,token)));
                    if (!destroyed) {
                        view.onDismiss();
                    }
                }

                @Override
                public void onFail(CommonServerError error) {
                    if (!destroyed) {
                        view.onSelectError(error == null ? "出错了，请稍后再试" : error.getMsg());
                    }
                }
            });
        } catch (Exception e){}
    }

    @Override
    public void onDestroy() {
        // After this, every guarded callback skips the view, so late responses do not touch the
        // nulled listener.
        destroyed = true;
        view = null;
    }

    /**
     * Needs no view, so it still works after onDestroy. A failed logout leaves the stored token
     * unchanged.
     */
    public void logout(){
        JSONObject requestObj = new JSONObject();
        apiClient.logout(requestObj, new NetworkResultHelper<Object>() {
            @Override
            public void onSuccess(Object o) {
                // A successful logout clears the token and posts event 4 even after onDestroy.
                //清空token
                SessionManager.saveToken(StepGiftApplication.getAppContext(), "");
                //发送退出登录事件
                EventBus.getDefault().post(new EventMessage(4));
            }

            @Override
            public void onFail(CommonServerError error) {
                if (!destroyed) {

                }
            }
        });
    }

}
