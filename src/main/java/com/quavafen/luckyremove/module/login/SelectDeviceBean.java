/*
 * Holds one WeChat user's nickname, openid and account list in final fields, and is Serializable
 * so it can be passed between screens. The list reference is stored and returned as given.
 */
package com.quavafen.luckyremove.module.login;

import com.quavafen.luckyremove.business.net.bean.account.CheckManyUserDto.UserMessageDtos;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The accounts of one WeChat user to choose from, routed to SelectDeviceActivity.
 */
public class SelectDeviceBean implements Serializable {
    private final ArrayList<UserMessageDtos> list;

    private final String wxNickName;

    private final String wxOpenid;

    public SelectDeviceBean(ArrayList<UserMessageDtos> list, String wxNickName, String wxOpenid) {
        this.list = list;
        this.wxNickName = wxNickName;
        this.wxOpenid = wxOpenid;
    }

    /**
     * Returns the stored list itself, so a caller's change to it shows in this bean.
     */
    public ArrayList<UserMessageDtos> getList() {
        return list;
    }

    public String getWxNickName() {
        return wxNickName;
    }

    public String getWxOpenid() {
        return wxOpenid;
    }
}
