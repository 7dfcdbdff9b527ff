package com.quavafen.luckyremove.business.net;

/**
 * A request the server refused: the message of its error reply (code != 0). A network failure
 * carries no server message and reaches NetworkResultHelper.onFail as null.
 */
public class CommonServerError {
    private final String msg;

    public CommonServerError(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
