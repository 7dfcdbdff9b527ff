package com.quavafen.luckyremove.business.event;

/**
 * Account event posted on EventBus: 3 = logged in (data: the LoginResultBean), 4 = logged out.
 */
public class EventMessage {
    private final int what;

    private final Object data;

    public EventMessage(int what) {
        this(what, null);
    }

    public EventMessage(int what, Object data) {
        this.what = what;
        this.data = data;
    }

    public int getWhat() {
        return what;
    }
}
