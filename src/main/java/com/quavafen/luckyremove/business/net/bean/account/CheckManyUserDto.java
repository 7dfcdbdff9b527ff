package com.quavafen.luckyremove.business.net.bean.account;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of the many-user check: whether a WeChat openid has several accounts, and those accounts.
 */
public class CheckManyUserDto {
    private final int isManyUser;

    private final ArrayList<UserMessageDtos> userMessageDtos;

    public CheckManyUserDto(int isManyUser, ArrayList<UserMessageDtos> userMessageDtos) {
        this.isManyUser = isManyUser;
        this.userMessageDtos = userMessageDtos;
    }

    /**
     * 0 when the openid has one account.
     */
    public int getIsManyUser() {
        return isManyUser;
    }

    public ArrayList<UserMessageDtos> getUserMessageDtos() {
        return userMessageDtos;
    }

    /**
     * One account of the openid: device name, wallet in yuan, coins and the account's token.
     */
    public static class UserMessageDtos implements Serializable {
        private final String mobileName;

        private final double remain;

        private final int coin;

        private final String token;

        public UserMessageDtos(String mobileName, double remain, int coin, String token) {
            this.mobileName = mobileName;
            this.remain = remain;
            this.coin = coin;
            this.token = token;
        }

        public String getMobileName() {
            return mobileName;
        }

        public double getRemain() {
            return remain;
        }

        public int getCoin() {
            return coin;
        }

        public String getToken() {
            return token;
        }
    }
}
