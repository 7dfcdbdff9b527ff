package com.quavafen.luckyremove.business.net.bean.account;

/**
 * Reply of a login: the account's id and its token.
 */
public class LoginResultBean {
    private final int userId;

    private final String token;

    public LoginResultBean(int userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
